/*
 * Stand-in for the host program (Polaris): it registers the host's identity and account factories
 * for one PDU from the settings pdu.address, pdu.proxy, pdu.community and pdu.model, starts the
 * plugin as the OSGi framework would, runs one command with the plugin's own classes, and stops it.
 */
package com.cydavik.polaris.standin;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.pdu.sinetica.Activator;
import com.cydavik.polaris.plugins.pdu.sinetica.Capabilities;
import com.cydavik.polaris.plugins.pdu.sinetica.Discovery;
import com.cydavik.polaris.plugins.pdu.sinetica.MetaData;
import com.cydavik.polaris.plugins.pdu.sinetica.Poller;
import com.cydavik.polaris.plugins.pdu.sinetica.PowerControl;

import jakarta.xml.bind.JAXB;

public class PolarisHostStandIn {

	public static final Identity PDU = new Identity("pdu");

	/** Registers the host's records of its one PDU; each answer reads the settings when asked. */
	public static void registerFactories() {
		new AbstractIdentityFactory() {
			public String getIpAddress(Identity identity) { return System.getProperty("pdu.address", "127.0.0.1"); }
			public Integer getProxyIndex(Identity identity) { return Integer.getInteger("pdu.proxy", 1); }
			public String getModelName(Identity identity) { return System.getProperty("pdu.model"); }
		};
		new AbstractAccountFactory() {
			/** Only an SNMP account is stored, and none when the community is empty. */
			public Credentials getCredentials(AccountType type, Identity identity) {
				String community = System.getProperty("pdu.community", "public");
				return type == AccountType.SNMP && !community.isEmpty() ? new Credentials(community) : null;
			}
		};
	}

	public static void main(String[] args) {
		registerFactories();
		Activator activator = new Activator();
		try {
			// Passes null where an OSGi framework passes the bundle's BundleContext to start and
			// stop, so any code in the activator that uses its context gets null here.
			activator.start(null);
			try {
				run(args);
			} finally {
				activator.stop(null);
			}
		} catch (Exception e) {
			System.err.println(e.getClass().getSimpleName() + ": " + e.getMessage());
			System.exit(1);
		}
	}

	private static void run(String[] a) throws Exception {
		switch (a.length == 0 ? "" : a[0]) {
			case "discover" -> {
				Discovery discovery = new Discovery();
				boolean supported = discovery.supportsSystemObjectId(a[1]);
				System.out.println("supportsSystemObjectId: " + supported);
				if (supported) {
					System.out.println(discovery.discover(PDU, a[1]));
				}
			}
			case "describe" -> print(new Poller().getDynamicPduDescriptor(a[1], PDU));
			case "poll" -> {
				PollResults results = new Poller().doPoll(PDU);
				System.out.println("Poll status: " + results.getPollStatus());
				print(results.getPduDescriptor());
			}
			case "outlet" -> new PowerControl().doOutletStateChange(PDU, Integer.parseInt(a[1]), Integer.parseInt(a[2]));
			case "rename-pdu" -> new MetaData().setPduName(PDU, a[1]);
			case "rename-outlet" -> System.out.println(new MetaData().setOutletName(PDU, Integer.parseInt(a[1]), a[2]));
			case "rename-sensor" -> System.out.println(
					new MetaData().setEnvironmentalSensorName(PDU, a[1], Integer.parseInt(a[2]), a[3]));
			case "capabilities" -> {
				Capabilities c = new Capabilities();
				System.out.println("single sign-on: " + c.supportsSingleSignOn(PDU));
				System.out.println("firmware upgrades: " + c.supportsFirmwareUpgrades(PDU));
				System.out.println("bulk configuration: " + c.supportsBulkConfiguration(PDU));
				System.out.println("outlet power control: " + c.supportsOutletPowerControl(PDU));
				System.out.println("outlet renaming: " + c.supportsOutletRenaming(PDU));
				System.out.println("readings-only poll: " + c.supportsReadingsOnlyPoll(PDU));
				System.out.println("data logging: " + c.supportsDataLogging(PDU));
				System.out.println("environmental sensor renaming: " + c.supportsEnvironmentalSensorRenaming(PDU));
				System.out.println("admin credential check: " + c.supportsAdminCredentialCheck(PDU));
				System.out.println("inlet level current and voltage: " + c.supportsInletLevelCurrentAndVoltage(PDU));
			}
			default -> throw new IllegalArgumentException("commands: discover SYSOBJECTID | describe MODEL | poll"
					+ " | outlet ID STATE | rename-pdu NAME | rename-outlet ID NAME | rename-sensor TYPE ID NAME | capabilities");
		}
	}

	private static void print(PduDescriptor descriptor) {
		if (descriptor == null) {
			System.out.println("No PDU descriptor");
		} else {
			JAXB.marshal(descriptor, System.out);
		}
	}
}
