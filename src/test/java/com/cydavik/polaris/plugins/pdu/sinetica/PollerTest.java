/*
 * Checks Poller on the device that PluginTestBase starts. It covers building a model's descriptor
 * from the default descriptor plus the device, and a full poll of the unit, inlet, outlets and
 * sensors. It also covers the edge cases of a short system description, no model on record, a
 * silent device and a Fahrenheit reading. Each result is read back by evaluating XPath on the
 * marshalled descriptor.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.PollStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;

import org.junit.jupiter.api.Test;

class PollerTest extends PluginTestBase {

	/**
	 * XPath of the first temperature reading, shared by the full poll and the Fahrenheit case.
	 */
	static final String TEMPERATURE = "//temperatureMeter/readingValues/value";

	@Test
	void describesAModelFromTheDefaultDescriptorAndTheDevice() throws Exception {
		// The requested model name must be echoed into //model with isDefaultModel true, while the
		// outlet and probe counts must match what the device reports.
		PduDescriptor descriptor = new Poller().getDynamicPduDescriptor("Hawk-i2-16", PDU);
		assertEquals("Sinetica Hawk-i2-16 true SINGLE_PHASE", read(descriptor, "concat(//manufacturer, ' ', //model, ' ',"
				+ " //isDefaultModel, ' ', //phase)"));
		assertEquals("L1", read(descriptor, "//inlet/poles/pole/line"));
		assertEquals("4", read(descriptor, "count(//outlet)"));
		assertEquals("T1 H1", read(descriptor, "concat(//environmentalProbe[meters/temperatureMeter]/name, ' ',"
				+ " //environmentalProbe[meters/humidityMeter]/name)"));
	}

	@Test
	void pollsTheUnitItsInletOutletsAndSensors() throws Exception {
		PollResults results = new Poller().doPoll(PDU);
		assertEquals(PollStatusEnum.Success, results.getPollStatus());
		PduDescriptor descriptor = results.getPduDescriptor();
		// One concat checks six fields at once; the last part is the first property's value, here
		// the model Hawk-i2.
		assertEquals("OK PDU-A|Facilities desk|Lab rack 4|2.06.04|Hawk-i2", read(descriptor, "concat(//operationalStatus,"
				+ " ' ', //unit/name, '|', //contact, '|', //location, '|', //firmwareRevision, '|', //property/value)"));
		assertEquals(234.5, number(descriptor, "//activePowerMeter/readingValues/value"));
		assertEquals(241.2, number(descriptor, "//apparentPowerMeter/readingValues/value"));
		// Current is compared with a tolerance of 1e-9 because the polled 5.2 need not be exact as
		// a double, whereas the power readings are compared exactly.
		assertEquals(5.2, number(descriptor, "//currentMeter/readingValues/value"), 1e-9);
		assertEquals("CLOSED CLOSED CLOSED OPEN", read(descriptor, "concat(//outlet[1]//state, ' ', //outlet[2]//state,"
				+ " ' ', //outlet[3]//state, ' ', //outlet[4]//state)"));
		assertEquals(23.5, number(descriptor, TEMPERATURE));
		assertEquals(45.0, number(descriptor, "//humidityMeter/readingValues/value"));
	}

	@Test
	void aShortSystemDescriptionLeavesTheFirmwareRevisionUnset() throws Exception {
		// This row leaves the system description as just the manufacturer and model words. The
		// poll must still succeed, with nothing after the '|' where the full poll shows 2.06.04.
		startDevice(tableWith("1.3.6.1.2.1.1.1.0 s Sinetica Hawk-i2"));
		PollResults results = new Poller().doPoll(PDU);
		assertEquals(PollStatusEnum.Success, results.getPollStatus());
		assertEquals("Sinetica Hawk-i2|", read(results.getPduDescriptor(), "concat(//description, '|', //firmwareRevision)"));
	}

	@Test
	void aPduWithNoModelOnRecordFails() {
		// Without pdu.model the identity has no model on record, so the poll fails outright and
		// returns no descriptor at all.
		System.clearProperty("pdu.model");
		PollResults results = new Poller().doPoll(PDU);
		assertEquals(PollStatusEnum.Failed, results.getPollStatus());
		assertNull(results.getPduDescriptor());
	}

	@Test
	void aSilentPduIsReportedAsLostCommunication() throws Exception {
		device.close();
		PollResults results = new Poller().doPoll(PDU);
		// A silent device is not a failed poll: the status is Success, and the descriptor carries
		// LOSTCOMM as its operational status.
		assertEquals(PollStatusEnum.Success, results.getPollStatus());
		assertEquals("LOSTCOMM", read(results.getPduDescriptor(), "//operationalStatus"));
	}

	@Test
	void aFahrenheitReadingIsConvertedToCelsius() throws Exception {
		// With both rows changed, the raw value 770 must come out as 25.0, which is 77.0 °F in
		// Celsius: (77 − 32) × 5 / 9 = 25.
		startDevice(tableWith("1.3.6.1.4.1.3711.24.1.1.1.2.1.0 i 2", "1.3.6.1.4.1.3711.24.1.1.1.2.2.1.7.1 i 770"));
		assertEquals(25.0, number(new Poller().doPoll(PDU).getPduDescriptor(), TEMPERATURE), 1e-9);
	}
}
