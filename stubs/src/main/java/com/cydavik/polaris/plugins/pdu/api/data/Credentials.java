/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api.data;

/** A device account. For SNMP v1 and v2c the user name is the community. */
public class Credentials {
	private final String m_userName;

	public Credentials(String userName) {
		m_userName = userName;
	}

	public String getUserName() {
		return m_userName;
	}
}
