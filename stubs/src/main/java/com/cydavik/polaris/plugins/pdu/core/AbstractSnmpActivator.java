/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.core;

import java.io.IOException;

import org.osgi.framework.BundleActivator;
import org.snmp4j.Snmp;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** Base of a plugin's bundle activator: holds the SNMP session that the plugin's classes share. */
public abstract class AbstractSnmpActivator implements BundleActivator {

	/** Hands out the activator's SNMP session; null while SNMP is not active. */
	public static class SnmpSessionManager {
		private Snmp m_snmpSession;

		public Snmp getSnmpSession() {
			return m_snmpSession;
		}
	}

	private static AbstractSnmpActivator s_instance;

	private final SnmpSessionManager m_sessionManager = new SnmpSessionManager();

	/** The framework creates one activator a bundle; that one is the instance. */
	protected AbstractSnmpActivator() {
		s_instance = this;
	}

	public static AbstractSnmpActivator getInstance() {
		return s_instance;
	}

	public SnmpSessionManager getSnmpSessionManager() {
		return m_sessionManager;
	}

	/** Opens an SNMP session on a UDP transport and listens for its answers. */
	protected void activateSnmp() throws IOException {
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		snmp.listen();
		m_sessionManager.m_snmpSession = snmp;
	}

	protected void deactivateSnmp() throws IOException {
		if (m_sessionManager.m_snmpSession != null) {
			m_sessionManager.m_snmpSession.close();
			m_sessionManager.m_snmpSession = null;
		}
	}
}
