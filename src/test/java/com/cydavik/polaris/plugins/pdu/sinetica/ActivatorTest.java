/*
 * Checks the plugin lifecycle: PluginTestBase has already run Activator.start, so a session
 * exists. Stop must set it to null, and the base's second stop after the test must not throw.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ActivatorTest extends PluginTestBase {

	@Test
	void startOpensTheSnmpSessionAndStopClosesIt() throws Exception {
		assertNotNull(Activator.getInstance().getSnmpSessionManager().getSnmpSession());
		activator.stop(null);
		assertNull(Activator.getInstance().getSnmpSessionManager().getSnmpSession());
	}
}
