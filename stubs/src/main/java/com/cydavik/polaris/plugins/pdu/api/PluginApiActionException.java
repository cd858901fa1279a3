/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api;

public class PluginApiActionException extends Exception {
	private static final long serialVersionUID = 1L;

	public PluginApiActionException(String message, Throwable cause) { super(message, cause); }
}
