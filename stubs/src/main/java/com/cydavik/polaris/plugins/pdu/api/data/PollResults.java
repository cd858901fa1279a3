/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api.data;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;

public class PollResults {
	private Constants.PollStatusEnum m_pollStatus;
	private PduDescriptor m_pduDescriptor;

	public Constants.PollStatusEnum getPollStatus() { return m_pollStatus; }
	public void setPollStatus(Constants.PollStatusEnum status) { m_pollStatus = status; }
	public PduDescriptor getPduDescriptor() { return m_pduDescriptor; }
	public void setPduDescriptor(PduDescriptor descriptor) { m_pduDescriptor = descriptor; }
}
