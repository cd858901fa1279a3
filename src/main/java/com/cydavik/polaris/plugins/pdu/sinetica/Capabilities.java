/*
 * Answers which management features a Sinetica PDU supports, for the platform's capability
 * queries. Most answers are fixed: outlet power control and outlet renaming are reported as
 * supported, and the rest are not. Environmental sensor renaming is probed live. The device's
 * address and SNMP credentials are looked up through the identity and account factories, then the
 * shared SNMP session is asked for the sensor-name column, and any value returned counts as
 * support.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpResultOutOfScopeException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.core.IPduCapabilities;

import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class Capabilities implements IPduCapabilities
{

	/**
	 * This is the same column OID that EnvMeterTableCollector reads sensor names from; an agent
	 * that answers for it is taken to support naming sensors.
	 */
	static final OID SINETICA_IP_THA_NAME = new OID(new int[]{1, 3, 6, 1, 4, 1, 3711, 24, 1, 1, 1, 2, 2, 1, 3});

	private static final String LOG4J_CATEGORY = "Polaris.Sinetica.Plugin";
	
	private Snmp m_snmpSession = null;
	private SnmpUtils m_snmpUtils = null;

	
	/**
	 * Reuses the SNMP session held by the activator's session manager instead of opening one, and
	 * wraps it in SnmpUtils for the probe below.
	 */
	public Capabilities() {
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		m_snmpUtils = new SnmpUtils(m_snmpSession); 
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.polaris.plugins.pdu.core.IPduCapabilities#supportsSingleSignOn()
	 */
	@Override
	public boolean supportsSingleSignOn(Identity identity) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.polaris.plugins.pdu.core.IPduCapabilities#supportsFirmwareUpgrades()
	 */
	@Override
	public boolean supportsFirmwareUpgrades(Identity identity) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.polaris.plugins.pdu.core.IPduCapabilities#supportsBulkConfiguration()
	 */
	@Override
	public boolean supportsBulkConfiguration(Identity identity) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.polaris.plugins.pdu.core.IPduCapabilities#supportsOutletPowerControl()
	 */
	@Override
	public boolean supportsOutletPowerControl(Identity identity) {
		// Fixed true for every identity; no device query is made, unlike the sensor-renaming check
		// below.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.polaris.plugins.pdu.core.IPduCapabilities#supportsOutletRenaming()
	 */
	@Override
	public boolean supportsOutletRenaming(Identity identity) {
		return true;	
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.polaris.plugins.pdu.core.IPduCapabilities#supportsReadingsOnlyPoll()
	 */
	@Override
	public boolean supportsReadingsOnlyPoll(Identity identity) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.polaris.plugins.pdu.core.IPduCapabilities#supportsDataLogging()
	 */
	@Override
	public boolean supportsDataLogging(Identity identity) {
		return false;
	}
	
	@Override
	public boolean supportsEnvironmentalSensorRenaming(Identity identity)throws PluginApiPersistenceException
	{
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		ThreadLogger log = ThreadLogger.getLogger(Capabilities.class);
		
		try {
			IdentityFactory idFactory = AbstractIdentityFactory.getInstance();
			
			String ipAddress = idFactory.getIpAddress(identity);
			
			if(log.isTraceEnabled()){
				log.trace("preparing to contract device {0} to determine if it support environmental sensor renaming", 
						new Object[]{ipAddress});
			}
			
			
			AccountFactory actFactory = AbstractAccountFactory.getInstance();
			// SNMPv3 credentials are preferred, and the plain SNMP account is used only when none
			// are stored; with neither, the probe is skipped and false is returned.
			Credentials credentials = actFactory.getCredentials(AccountFactory.AccountType.SNMPV3, identity);
			
			if (credentials == null)
			{
				credentials = actFactory.getCredentials(AccountFactory.AccountType.SNMP, identity);
				if (credentials == null){
					log.error("Failed to get the SNMPv3/SNMP credentials for {0}, unable to determine its support for environmental sensor renaming",
							new Object[]{ipAddress});
					return false;
				}
			}
			
			Variable var = null;
			boolean shouldThrowError = true;
			try{
				if(log.isTraceEnabled()){
					log.trace("Sending SNMP get request for OID({0}) to agent({1})", 
									new Object[]{SINETICA_IP_THA_NAME, ipAddress});		
				}
				// A null result is read as no support; any non-null value, whatever its content,
				// yields true.
				var = m_snmpUtils.getOidValue(ipAddress, credentials, SINETICA_IP_THA_NAME, SINETICA_IP_THA_NAME.size(), false, shouldThrowError);
				
				if (var == null) 
					return false; 
				else {
					if (log.isDebugEnabled()){
						log.debug("Sinetica system {0} supports environmental sensor renaming", new Object[]{ipAddress});
					}
				}
				return true;
			}catch(SnmpResultOutOfScopeException ex){
				if (log.isTraceEnabled()){
					log.trace("Agent {0} reports that the requested OID({1}) was out of scope; sensor renaming not supported by the agent", 
							new Object[]{ipAddress, SINETICA_IP_THA_NAME});
				}
			}catch(SnmpProtocolException ex){
				log.warn("Unable to verify support for environmental sensor renaming on {0} due to error: {1}", 
							new Object[]{ipAddress, ex.getMessage()});
			}
		} finally {
			ThreadLogger.popPrefix();
		}

		return false;
	}
	
	
	@Override
	public boolean supportsAdminCredentialCheck(Identity identity)
			throws PluginApiPersistenceException {
		return false;
	}

	@Override
	public boolean supportsInletLevelCurrentAndVoltage(Identity identity)
			throws PluginApiPersistenceException
	{
		return false;
	}
	
}
