/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api;

/** The host registers its account store by creating one implementation of this class. */
public abstract class AbstractAccountFactory implements AccountFactory {
	private static AccountFactory s_instance;

	protected AbstractAccountFactory() {
		s_instance = this;
	}

	public static AccountFactory getInstance() {
		return s_instance;
	}
}
