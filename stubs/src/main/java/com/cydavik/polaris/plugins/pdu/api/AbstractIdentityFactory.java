/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api;

/** The host registers its identity store by creating one implementation of this class. */
public abstract class AbstractIdentityFactory implements IdentityFactory {
	private static IdentityFactory s_instance;

	protected AbstractIdentityFactory() {
		s_instance = this;
	}

	public static IdentityFactory getInstance() {
		return s_instance;
	}
}
