/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.core;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;

public abstract class AbstractPduPoller {
	public abstract PollResults doPoll(Identity target);

	public abstract PduDescriptor getStaticPduDescriptor(String modelName);

	public abstract PduDescriptor getDynamicPduDescriptor(String pduModelName, Identity target);
}
