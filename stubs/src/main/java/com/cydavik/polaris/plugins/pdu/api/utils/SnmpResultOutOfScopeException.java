/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api.utils;

/** An answer whose OID lies outside the subtree that was asked for. */
public class SnmpResultOutOfScopeException extends SnmpProtocolException {
	private static final long serialVersionUID = 1L;

	public SnmpResultOutOfScopeException(String message) { super(message); }
}
