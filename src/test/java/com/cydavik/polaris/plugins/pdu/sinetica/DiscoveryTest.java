/*
 * Checks Discovery against the device that PluginTestBase starts: whether it claims a sysObjectID,
 * and which DiscoverResults it returns. The cases are a good device, missing credentials, proxy
 * index 0, a device that does not answer, and one that reports another sysObjectID. Each failure
 * case changes exactly one input before calling discover.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.DiscoverStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;

import org.junit.jupiter.api.Test;

class DiscoveryTest extends PluginTestBase {

	/**
	 * The ID passed to discover in every case; the foreign-ID case shows that the result still
	 * follows what the device itself reports.
	 */
	static final String SYS_OBJECT_ID = "1.3.6.1.4.1.3711.24";

	@Test
	void discoversTheModelOfASineticaPdu() {
		assertTrue(new Discovery().supportsSystemObjectId(SYS_OBJECT_ID));
		assertEquals(new DiscoverResults(DiscoverStatusEnum.Success, true, "Hawk-i2", OperationalStatusTypes.OK),
				new Discovery().discover(PDU, SYS_OBJECT_ID));
	}

	@Test
	void anIdentityWithoutAnSnmpAccountIsNotAuthorised() {
		// An empty community stands for an identity with no SNMP account, so discovery must end
		// with Failed_NoCredentials and NOAUTH rather than a contact failure.
		System.setProperty("pdu.community", "");
		assertEquals(new DiscoverResults(DiscoverStatusEnum.Failed_NoCredentials, false, null, OperationalStatusTypes.NOAUTH),
				new Discovery().discover(PDU, SYS_OBJECT_ID));
	}

	@Test
	void proxyIndexZeroIsNotContacted() {
		// A proxy index of 0 must end discovery as Failed with NOCONTACT, the same result a silent
		// device gives.
		System.setProperty("pdu.proxy", "0");
		assertEquals(new DiscoverResults(DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.NOCONTACT),
				new Discovery().discover(PDU, SYS_OBJECT_ID));
	}

	@Test
	void aSilentDeviceIsNotContacted() throws Exception {
		// Closing the device leaves its port with no listener, so discover gets no reply.
		device.close();
		assertEquals(new DiscoverResults(DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.NOCONTACT),
				new Discovery().discover(PDU, SYS_OBJECT_ID));
	}

	@Test
	void aForeignSysObjectIdIsNotClaimed() throws Exception {
		assertFalse(new Discovery().supportsSystemObjectId("1.3.6.1.4.1.9.1.516"));
		// The device now reports a foreign sysObjectID, so discover gives Failed, yet the status
		// stays OK because the device did answer.
		startDevice(tableWith("1.3.6.1.2.1.1.2.0 o 1.3.6.1.4.1.9.1.516"));
		assertEquals(new DiscoverResults(DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK),
				new Discovery().discover(PDU, SYS_OBJECT_ID));
	}
}
