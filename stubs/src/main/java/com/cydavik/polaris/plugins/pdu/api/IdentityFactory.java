/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

/** What the host has on record for each PDU it manages. */
public interface IdentityFactory {
	String getIpAddress(Identity identity);

	Integer getProxyIndex(Identity identity);

	/** The model on record, or null when the host has none. */
	String getModelName(Identity identity);
}
