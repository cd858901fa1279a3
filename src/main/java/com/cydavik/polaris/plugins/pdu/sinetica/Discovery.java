/*
 * Decides whether a device found by network discovery is a Sinetica PDU and, if so, which model it
 * is. supportsSystemObjectId screens a candidate by its system object ID. discover then resolves
 * SNMP credentials, requires a proxy index of at least 1, and reads discovery values through
 * SineticaDataCollector. It confirms that the reported sysobjectID carries the Sinetica prefix and
 * finally asks the collector for the model name. Each failure point returns a DiscoverResults
 * whose status and operational state show how far discovery got.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.core.AbstractPduDiscovery;

import java.util.Map;

/**
 * Discovery implementation for Sinetica PDUs
 */
public class Discovery extends AbstractPduDiscovery {

	private static final String LOG4J_CATEGORY = "Polaris.Sinetica.Plugin";
	
	
    /**
     * The trailing dot keeps the match on whole arcs: 1.3.6.1.4.1.3711.24 matches, while
     * 1.3.6.1.4.1.37110.1 does not.
     */
    private static final String SINETICA_SYSTEM_OID_PREFIX = "1.3.6.1.4.1.3711.";
    
	/* (non-Javadoc)
	 * @see com.cydavik.polaris.plugins.pdu.core.AbstractPduDiscovery#requiresSnmpProtocol()
	 */
	@Override
	public boolean requiresSnmpProtocol() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.polaris.plugins.pdu.core.AbstractPduDiscovery#supportsSystemObjectId(java.lang.String)
	 */
	@Override
	public boolean supportsSystemObjectId(String sysObjectId) {
		// This is a plain prefix test; the argument must be non-null, because startsWith on a null
		// reference throws.
		if(sysObjectId.startsWith(SINETICA_SYSTEM_OID_PREFIX)){
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.polaris.plugins.pdu.core.AbstractPduDiscovery#discover(com.cydavik.polaris.plugins.pdu.api.data.Identity, java.lang.String)
	 */
	@Override
	public DiscoverResults discover(Identity identity, String sysObjectId) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			
	        ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			
	        if(log.isInfoEnabled()){
				log.info("discover: " + Discovery.class.getName() + ".discover() for target " + identity.toString() + " : " + 
						AbstractIdentityFactory.getInstance().getIpAddress(identity));
			}
			
			// try to retrieve the snmp credentials
			AccountFactory accountFactory = AbstractAccountFactory.getInstance();
			// Stays null until one lookup yields usable credentials; it is then passed to every
			// collector call below.
			Credentials deviceCredentials = null;
			try{
				deviceCredentials = accountFactory.getCredentials(
						AccountFactory.AccountType.SNMPV3, identity);
				// The fallback order is SNMPv3, then SNMP; SNMP credentials without a user name
				// are treated as missing, which leaves deviceCredentials null.
				if(deviceCredentials == null){
					if(log.isDebugEnabled()){
						log.debug("Failed to find SNMPv3 credentials for " + identity + " falling back to SNMPv1");
					}
					deviceCredentials = accountFactory.getCredentials(
							AccountFactory.AccountType.SNMP, identity);				
					if(deviceCredentials == null || deviceCredentials.getUserName() == null){
						log.warn("The SNMPv1 credentials were null");
						deviceCredentials = null;
					}
				}
				
				// Missing credentials and the persistence error below both map to
				// Failed_NoCredentials with NOAUTH, so the caller sees an authentication problem
				// rather than an unreachable device.
				if(deviceCredentials == null){
					log.error("Failed to retrieve computer system info via SNMP, reason: Failed to retrieve credentials");				
					return new DiscoverResults(Constants.DiscoverStatusEnum.Failed_NoCredentials,
							false, null, OperationalStatusTypes.NOAUTH);
				} else {
					log.info("discover: successfully retrieved SNMP credentials for system " + identity.toString());					
				}
				
			}catch(PluginApiPersistenceException e){
				log.error("PersistenceException while attempting to perform discovery of system " + identity.toString(), e);		
				return new DiscoverResults(Constants.DiscoverStatusEnum.Failed_NoCredentials,
						false, null, OperationalStatusTypes.NOAUTH);			
			}
			
			IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
			Integer proxyPort = identityFactory.getProxyIndex(identity);
			// A null or non-positive proxy index ends discovery as Failed with NOCONTACT before
			// the collector sends any SNMP request to the device.
			if (proxyPort == null || proxyPort < 1) {
				log.warn("discover: proxy identifier is not available or is less than 1, can't be an Sinetica PDU...");
				return new DiscoverResults(Constants.DiscoverStatusEnum.Failed,
						false, null, OperationalStatusTypes.NOCONTACT);			
			}
			
			SineticaDataCollector collector = new SineticaDataCollector();
			Map<String, String> values = collector.getDiscoveryInfo(
					AbstractIdentityFactory.getInstance().getIpAddress(identity), deviceCredentials);
			// An empty or null result from the collector is treated as the device not answering,
			// hence NOCONTACT.
			if(values == null || values.isEmpty()){
				return new DiscoverResults(Constants.DiscoverStatusEnum.Failed,
						false, null, OperationalStatusTypes.NOCONTACT);			
			} 
			
			// Checks the sysobjectID the device itself returned, not the sysObjectId argument
			// passed to discover.
			if (isSinetica(values)) {
				log.info("discover: Found a Sinetica Device at IP address " + 
								identityFactory.getIpAddress(identity));
				String modelName = collector.getModel(AbstractIdentityFactory.getInstance().getIpAddress(identity), deviceCredentials);
				// The device answered and looks like a Sinetica unit, so a missing model still
				// fails discovery but keeps the operational state OK.
				if(modelName == null){
					log.info("discover:  Model Name not Found");
					return new DiscoverResults(Constants.DiscoverStatusEnum.Failed,
							false, null, OperationalStatusTypes.OK);
				}else
					log.info("discover: Retrieved model name=" + modelName);
				return new DiscoverResults(Constants.DiscoverStatusEnum.Success,
						true, modelName, OperationalStatusTypes.OK);
			}
			else{
				log.warn("discover: Manufacturer id unavailable, unable to classify system.");
			}
			// Reached when the reported sysobjectID lacks the Sinetica prefix.
			return new DiscoverResults(Constants.DiscoverStatusEnum.Failed,
					false, null, OperationalStatusTypes.OK);			
		}finally {
			ThreadLogger.popPrefix();
		}
	}

	private boolean isSinetica(Map<String, String> values) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());	
		if(log.isDebugEnabled()){
			log.debug("isSinetica: Map values: ");
			for(String key : values.keySet() ) {
				log.debug("          " + key + "=" + values.get(key));
			}
		}
		
		// The key is matched exactly, with this capitalization; a map without it is rejected.
		if(values.containsKey("sysobjectID") == false)
			return false;

		// The value needs to start with the value defined in SINETICA_SYSTEM_OID_PREFIX
		String retrievedSysObjId = values.get("sysobjectID");
		if ( retrievedSysObjId.startsWith(SINETICA_SYSTEM_OID_PREFIX) )
			return true;
		
		return false;
	}
}
