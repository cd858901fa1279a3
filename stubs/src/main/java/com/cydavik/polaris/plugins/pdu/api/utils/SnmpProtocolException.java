/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api.utils;

/** An SNMP request that timed out or that the agent answered with an error. */
public class SnmpProtocolException extends Exception {
	private static final long serialVersionUID = 1L;

	public SnmpProtocolException(String message) { super(message); }
}
