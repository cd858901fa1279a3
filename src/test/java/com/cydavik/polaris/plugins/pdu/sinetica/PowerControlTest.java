/*
 * Checks PowerControl against the device that PluginTestBase starts. State 0 switches outlet 1 off
 * and state 2 reboots outlet 4, so a later poll reads outlet 1 OPEN, outlet 2 still CLOSED, and
 * outlet 4, which starts OPEN, CLOSED.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PowerControlTest extends PluginTestBase {

	@Test
	void switchesOneOutletOffAndRebootsAnother() throws Exception {
		new PowerControl().doOutletStateChange(PDU, 1, 0);
		new PowerControl().doOutletStateChange(PDU, 4, 2);
		assertEquals("OPEN CLOSED CLOSED", read(new Poller().doPoll(PDU).getPduDescriptor(),
				"concat(//outlet[1]//state, ' ', //outlet[2]//state, ' ', //outlet[4]//state)"));
	}

	@Test
	void anOutletIdOutOfRangeIsRefused() {
		// Outlet id 100 lies past the device's outlets and must be refused before anything is
		// sent.
		assertThrows(IllegalArgumentException.class, () -> new PowerControl().doOutletStateChange(PDU, 100, 0));
	}
}
