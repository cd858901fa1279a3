/*
 * Changes the power state of one outlet on a PDU over SNMP. It takes the target's proxy index and
 * IP address from the identity and checks the outlet number. It fetches SNMPv3 credentials,
 * falling back to plain SNMP ones, maps the caller's 0/1/2 state to a collector request code and
 * sends it through the shared SnmpOutletTableCollector. A log prefix is pushed on entry and popped
 * in finally. Lookup problems surface as IllegalArgumentException or
 * PluginApiPersistenceException, while transport and protocol failures are rethrown as
 * PluginApiActionException.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.core.IPduPowerControl;

import java.net.UnknownHostException;

public class PowerControl implements IPduPowerControl{

	private static final String LOG4J_CATEGORY = "Polaris.Sinetica.Plugin";
	
	/**
	 * One collector per PowerControl instance, reused by every call to doOutletStateChange.
	 */
	private SnmpOutletTableCollector m_collector = 
			new SnmpOutletTableCollector();

	@Override
	public void doOutletStateChange(Identity identity, int outletId, 
			int requestedState) 
					throws PluginApiPersistenceException, 
					PluginApiActionException {
		
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		
		try{
			
			// The proxy index is passed to the collector together with the outlet number to
			// address the outlet.
			int proxyIndex = AbstractIdentityFactory.getInstance().
					getProxyIndex(identity);
			
			ThreadLogger log = 
					ThreadLogger.getLogger(this.getClass());
	
			if(log.isDebugEnabled()){
	
				log.debug("doOutletStateChange: identity=" + 
						identity + ", outletId=" + outletId +
						", requestedState=" + 
						requestedState);
			}
	
			String ipAddress = 
					AbstractIdentityFactory.getInstance().getIpAddress(identity);
	
			// Unchecked and not wrapped, so it reaches the caller directly; the finally block
			// still pops the log prefix.
			if(ipAddress == null) {
	
				throw new IllegalArgumentException("Failed to retrieve " +
						"IP address of target PDU");
			}
	
			//verify outlet index
			if(outletId <= 0 || outletId >= 100){
				
				// Accepted outlet numbers are 1 to 99; for example 0 or 100 are rejected here
				// before any credential lookup or SNMP traffic.
				throw new IllegalArgumentException("Specified " +
						"outlet id (" + 
						outletId + ") is not " +
						"supported");
			}
			
			AccountFactory accountFactory = AbstractAccountFactory.getInstance();
			Credentials credentials = null;
			
			// SNMPv3 credentials take priority; the plain SNMP account is queried only when the v3
			// lookup returns null.
			try {
				credentials = accountFactory.getCredentials(
						AccountFactory.AccountType.SNMPV3, identity);
				
				if (credentials == null) {
					credentials = accountFactory.getCredentials(
							AccountFactory.AccountType.SNMP, identity);
				}
			} catch (PluginApiPersistenceException ppe) {
				
                log.error("PluginApiPersistenceException while attempting to retreive PDU " 
                		+ AccountFactory.AccountType.SNMP +
                		" credentials", ppe);
				
				// Logged here and rethrown with the same message and cause so the caller sees the
				// persistence failure.
				throw new PluginApiPersistenceException(ppe.getMessage(), ppe);
			}
	
			// Reached when both the SNMPv3 and the SNMP lookups returned null.
			if(credentials == null){
				
				log.error("Failed to perform poll of system " 
						+ identity.toString() +
						" reason: Failed to retrieve credentials");
				
				throw new PluginApiPersistenceException("Failed to retrieve credentials for " + 
						ipAddress);
			}
	
			log.info("doOutletStateChange: successfully retrieved credentials for system " + 
					identity.toString());
	
			
			//convert requested outlet state to an integer
			//which can be passed to the SNMP collectors
			int requestedOutletState = 0;
			// Any requestedState other than 0, 1 or 2 leaves requestedOutletState at 0, and that
			// value is passed to the collector as is.
			if(requestedState == 0) 
				//map 0 ==> 2
				requestedOutletState = SnmpOutletTableCollector.REQ_OUTLET_STATE_IMMEDIATE_OFF;
			else if(requestedState == 1)
				//map 1 ==> 1
				requestedOutletState = SnmpOutletTableCollector.REQ_OUTLET_STATE_IMMEDIATE_ON;
			else if(requestedState == 2)
				//map 2 ==> 3
				requestedOutletState = SnmpOutletTableCollector.REQ_OUTLET_STATE_IMMEDIATE_REBOOT;
			
			try{
				m_collector.setOutletState(ipAddress, 
						credentials, proxyIndex, outletId, 
						requestedOutletState);
				
				if(log.isDebugEnabled()){
					log.debug("doOutletStateChange: " +
							"power state change succeeded!");
							
				}
			}catch(UnknownHostException ue){
				
				log.error("Outlet power state change failed, " +
						"reason: " + ue.getLocalizedMessage());
				
				throw new PluginApiActionException(ue.getLocalizedMessage(),ue);
				
			}catch(SnmpProtocolException sne){
	
				log.error("Outlet power state change failed, " +
						"reason: " + 
						sne.getLocalizedMessage());
	
				throw new PluginApiActionException(sne.getLocalizedMessage(),sne);
				
			}catch(IllegalStateException ie){
				
				log.error("Outlet power state change failed, " +
						"reason: " + 
						ie.getLocalizedMessage());
				
				// Each of the three collector failures is logged, then rethrown as
				// PluginApiActionException with the original as cause.
				throw new PluginApiActionException(ie.getLocalizedMessage(),ie);
				
			}
		}finally{
			
			// Matches the push on entry and runs on every exit path, including thrown exceptions,
			// so the thread's log prefix stack stays balanced.
			ThreadLogger.popPrefix();
		}
	}
}
