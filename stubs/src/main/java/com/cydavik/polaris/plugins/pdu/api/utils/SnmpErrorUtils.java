/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api.utils;

public class SnmpErrorUtils {

	/** A message for the user. */
	public static class I18nMessage {
		private final String m_message;

		I18nMessage(String message) {
			m_message = message;
		}

		public String getMessage() {
			return m_message;
		}
	}

	/** Turns the error text of an SNMP answer into a message a user can read. */
	public static I18nMessage getI18nMessage(String snmpError) {
		return new I18nMessage("The PDU refused the request: " + snmpError);
	}
}
