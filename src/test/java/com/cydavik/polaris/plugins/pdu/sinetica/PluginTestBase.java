package com.cydavik.polaris.plugins.pdu.sinetica;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.standin.PolarisHostStandIn;
import com.cydavik.polaris.standin.SineticaPduStandIn;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.dom.DOMResult;
import javax.xml.xpath.XPathFactory;

import jakarta.xml.bind.JAXB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs each test as the host runs the plugin: the PDU stand-in on a free port of 127.0.0.1, the
 * host's factories registered for its one PDU, and Activator.start first.
 */
abstract class PluginTestBase {

	static final Identity PDU = PolarisHostStandIn.PDU;

	final Activator activator = new Activator();
	SineticaPduStandIn device;

	@BeforeEach
	void startHostAndPlugin() throws Exception {
		System.clearProperty("pdu.community");
		System.clearProperty("pdu.proxy");
		System.setProperty("pdu.model", "Hawk-i2");
		PolarisHostStandIn.registerFactories();
		startDevice(SineticaPduStandIn.shippedTable());
		activator.start(null);
	}

	@AfterEach
	void stopPluginAndDevice() throws Exception {
		activator.stop(null);
		device.close();
	}

	void startDevice(List<String> table) throws IOException {
		if (device != null) {
			device.close();
		}
		int port;
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		System.setProperty("snmp.port", String.valueOf(port));
		device = new SineticaPduStandIn(table);
		device.listen(port);
	}

	/** The shipped table with each change's OID replaced by it; an OID alone removes all under it. */
	static List<String> tableWith(String... changes) throws IOException {
		List<String> table = new ArrayList<String>(SineticaPduStandIn.shippedTable());
		for (String change : changes) {
			String oid = change.split(" ")[0];
			table.removeIf(line -> line.startsWith(oid + " ") || line.startsWith(oid + "."));
			table.add(change);
		}
		return table;
	}

	/** Evaluates an XPath expression on the descriptor as the host would print it. */
	static String read(PduDescriptor descriptor, String xpath) throws Exception {
		DOMResult dom = new DOMResult();
		JAXB.marshal(descriptor, dom);
		return XPathFactory.newInstance().newXPath().evaluate(xpath, dom.getNode());
	}

	static double number(PduDescriptor descriptor, String xpath) throws Exception {
		return Double.parseDouble(read(descriptor, xpath));
	}
}
