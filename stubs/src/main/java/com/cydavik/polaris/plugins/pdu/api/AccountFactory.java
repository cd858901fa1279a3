/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

/** The host's store of device accounts. */
public interface AccountFactory {
	enum AccountType { SNMPV3, SNMP }

	/** The account of that type stored for the identity, or null when there is none. */
	Credentials getCredentials(AccountType type, Identity identity) throws PluginApiPersistenceException;
}
