/*
 * Checks what Capabilities reports for the PDU that PluginTestBase starts. Outlet switching and
 * renaming are reported, firmware upgrades are not, and sensor renaming is reported only while the
 * device answers for its sensor table.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CapabilitiesTest extends PluginTestBase {

	@Test
	void reportsOutletControlAndProbesSensorRenaming() throws Exception {
		Capabilities capabilities = new Capabilities();
		assertTrue(capabilities.supportsOutletPowerControl(PDU));
		assertTrue(capabilities.supportsOutletRenaming(PDU));
		assertFalse(capabilities.supportsFirmwareUpgrades(PDU));
		assertTrue(capabilities.supportsEnvironmentalSensorRenaming(PDU));
	}

	@Test
	void aDeviceWithoutASensorTableCannotRenameSensors() throws Exception {
		// A bare OID removes every row under it from the device's table, so the restarted device
		// has nothing to answer there.
		startDevice(tableWith("1.3.6.1.4.1.3711.24.1.1.1.2.2"));
		assertFalse(new Capabilities().supportsEnvironmentalSensorRenaming(PDU));
	}
}
