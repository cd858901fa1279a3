/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.core;

import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

public interface IPduPowerControl {
	/** requestedState: 0 off, 1 on, 2 reboot. */
	void doOutletStateChange(Identity identity, int outletId, int requestedState)
			throws PluginApiPersistenceException, PluginApiActionException;
}
