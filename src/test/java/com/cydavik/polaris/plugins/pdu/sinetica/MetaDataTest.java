/*
 * Checks MetaData's rename calls by writing a name and then reading it back through a full Poller
 * poll, so each rename must reach the device and not only a descriptor.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MetaDataTest extends PluginTestBase {

	/**
	 * Polls afresh on each call and evaluates the XPath on the descriptor after JAXB marshalling.
	 */
	String polled(String xpath) throws Exception {
		return read(new Poller().doPoll(PDU).getPduDescriptor(), xpath);
	}

	@Test
	void renamesThePdu() throws Exception {
		new MetaData().setPduName(PDU, "Rack-4-PDU");
		assertEquals("Rack-4-PDU", polled("//unit/name"));
	}

	@Test
	void renamesAnOutletAndReadsItBack() throws Exception {
		assertTrue(new MetaData().setOutletName(PDU, 2, "Backup DB"));
		// Only outlet 2 changes; outlets 1 and 3 keep the names in the device's shipped table.
		assertEquals("Web server|Backup DB|Switch", polled("concat(//outlet[1]/name, '|', //outlet[2]/name, '|', //outlet[3]/name)"));
	}

	@Test
	void renamesASensorAndReadsItBack() throws Exception {
		// The new text shows up as the probe's label, and the first probe keeps its shipped label.
		assertTrue(new MetaData().setEnvironmentalSensorName(PDU, "humidity", 2, "Aisle humidity"));
		assertEquals("Rack inlet temperature|Aisle humidity", polled("concat(//environmentalProbe[1]/label, '|',"
				+ " //environmentalProbe[2]/label)"));
	}

	@Test
	void aSensorIdPastTheLastRowIsNotRenamed() throws Exception {
		// Only two probes exist, so id 3 is refused with false and the second probe's shipped
		// label is left as it was.
		assertFalse(new MetaData().setEnvironmentalSensorName(PDU, "temperature", 3, "Nowhere"));
		assertEquals("Rack humidity", polled("//environmentalProbe[2]/label"));
	}
}
