/*
 * Reads a PDU's outlet table over SNMP and writes outlet state and names back to it. getOutlets
 * walks the name and status columns under one proxy index. It turns each named row into an Outlet
 * with a switch-state sensor, and records per IP address which row OID holds each outlet's name
 * and status. setOutletState and setOutletName look up their target OID in those per-address maps,
 * calling getOutlets first when the address has no map yet, and then send an SNMP set.
 * setOutletName also reads the value back after a short pause to confirm the agent stored it.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.OutletSensors;
import com.cydavik.polaris.data.pdudescriptor.Outlets;
import com.cydavik.polaris.data.pdudescriptor.PossibleStates;
import com.cydavik.polaris.data.pdudescriptor.SwitchStateSensor;
import com.cydavik.polaris.data.pdudescriptor.types.OutletType;
import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpApiConstants;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

class SnmpOutletTableCollector {

	/**
	 * Base column OIDs; getOutlets appends the proxy index to each before walking, and matches
	 * returned bindings against these bases by prefix.
	 */
	private static final OID outletNameOID = new OID("1.3.6.1.4.1.3711.24.1.1.7.2.3.1.4");
	private static final OID outletStatusOID = new OID("1.3.6.1.4.1.3711.24.1.1.7.2.3.1.5");
	private static final OID outletControlOID = new OID("1.3.6.1.4.1.3711.24.1.1.7.2.3.1.5");
	
	private Snmp m_snmpSession = null;
	private SnmpUtils m_snmpUtils = null;

	/**
	 * Request codes for the status column; setOutletState writes whatever integer it is given,
	 * without checking it against these.
	 */
	static final int REQ_OUTLET_STATE_IMMEDIATE_ON = 1;
	static final int REQ_OUTLET_STATE_IMMEDIATE_OFF = 2;
	static final int REQ_OUTLET_STATE_IMMEDIATE_REBOOT = 3;

	/**
	 * Read-side values of the status column: getOutlets maps ON to a CLOSED sensor and OFF to
	 * OPEN, and treats 0 as no reading, so no sensor is attached.
	 */
	static final int OUTLET_STATE_ON = 1;
	static final int OUTLET_STATE_OFF = 2;
	static final int OUTLET_STATE_UNKNOWN = 0;

	/**
	 * Keyed by IP address, then by outlet ordinal, to the full row OID of the cell; entries
	 * persist for the collector's lifetime and each getOutlets call puts over them.
	 */
	private Map<String,Map<Integer,OID>> m_ipAddrToOutletStateMap = new HashMap<String,Map<Integer,OID>>();
	private Map<String,Map<Integer,OID>> m_ipAddrToOutletNameMap = new HashMap<String,Map<Integer,OID>>();
	
	
	public SnmpOutletTableCollector() {
		// The session comes from the plugin singleton and may be null, in which case getOutlets
		// returns null and the set methods find no map.
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		m_snmpUtils = new SnmpUtils(m_snmpSession);
	}

	/**
	 * 
	 * @param ipAddress is the IP address of the PDU
	 * @param credentials are the credentials used to set the SNMP target
	 * @param proxyIndex the PDU proxy index
	 * 
	 */

	Outlets getOutlets(String ipAddress, Credentials credentials,int proxyIndex) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());

		if (m_snmpSession == null) {
			log.fatal("SNMP session not available!!!");
			// Returns null rather than an empty Outlets when there is no session.
			return null;
		}
		
		if (log.isDebugEnabled()) {
			log.debug("getOutlets: collecting outlet info for "+ipAddress);
		}

		Outlets outlets = new Outlets();

		Target target = SnmpUtils.credentialsToTarget(m_snmpSession, 
				credentials, ipAddress);
		// Uses the read timeout and retry settings; the set calls pass credentials again and build
		// their own target.
		SnmpUtils.setTargetTimeoutAndRetries(target, SnmpApiConstants.RequestType.SNMP_READ);

		OID targetPDUOutletName = new OID(outletNameOID);
		// Rooting the walk under the proxy index, e.g. base name OID plus 1 for proxy 1, limits it
		// to that PDU's rows.
		targetPDUOutletName.append(proxyIndex);
		
		OID targetPDUOutletStatus = new OID(outletStatusOID);
		targetPDUOutletStatus.append(proxyIndex);
		
		OID targetPDUOutletControl = new OID(outletControlOID);
		targetPDUOutletControl.append(proxyIndex);
		
		//
		// get a list of outlet OIDs to use in the query
		//
		OID[] OIDList = {targetPDUOutletName, targetPDUOutletStatus };
		
		// Generate a table walker
		TableUtils walker = SnmpUtils.getTableWalker(m_snmpSession);

		// Walk the response table
		List<?> results = walker.getTable(target, OIDList, null, null);

		Iterator<?> iterator;
		Object obj;
		// outletId is the ordinal for the next named row; it starts at 1 and advances only when a
		// row has a non-empty name, so rows named A, empty, B give ordinals 1 and 2.
		int outletId = 1;
		if (results == null || results.size() <= 0) {
			log.warn("Table query response: returned null results");
		} else {
			if( log.isDebugEnabled() ) {
				log.debug("getOutlets: results from getTable() are not null, results.size()="+results.size());
			}

			// Counts rows only for log messages.
			int tableEventCount = 0;
			iterator = results.iterator();
			while (iterator.hasNext()) {
				obj = iterator.next();
				if (obj instanceof TableEvent) {
					++tableEventCount;
					TableEvent event = (TableEvent) obj;

					// A failed row is logged and skipped; the walk's other rows are still
					// processed.
					if( event.getStatus() != TableEvent.STATUS_OK ) {
						log.info("getOutlets: skipping TableEvent "+tableEventCount+", status: "+event.getStatus()+", errorMsg: "+event.getErrorMessage());
						continue;
					}
					
					// One table row, its columns in OIDList order (name, then status); a cell the
					// agent did not return can be null.
					VariableBinding[] varBinds = event.getColumns(); 

					if (null != varBinds) {
						if( log.isDebugEnabled() ) {
							log.debug("getOutlets: TableEvent "+tableEventCount+" has "+varBinds.length+" variable bindings");
						}
						String outletName = null;
						// set some defaults for the values we'll pick up from SNMP
						int outletState = OUTLET_STATE_UNKNOWN;

						for (VariableBinding vb : varBinds) {
							if (vb == null) {
								log.warn("getOutlets: skipping NULL varbind...");
								continue;
							}
							
							if( vb.isException() ) {
								log.info("getOutlets: skipping varbind in EXCEPTION state...");
								continue;
							}
							
							if( vb.getOid() == null ) {
								log.error("getOutlets: variable binding missing oid!!!");
								continue;
							}
							if( vb.getVariable() == null ) {
								log.error("getOutlets: variable binding for oid "+vb.getOid()+" missing variable!!!");
								continue;
							}
							
							// Matching is by prefix on the base column, so the proxy index and row
							// index in the full OID do not affect which branch is taken.
							if (vb.getOid().startsWith(outletNameOID)) {
								if( log.isDebugEnabled() ) {
									log.debug("Outlet Name  : " + vb);
								}
								Variable variable = vb.getVariable();
								// An empty name leaves outletName null, so the row is not added as
								// an outlet.
								if( variable != null && variable.toString() != null
										&& variable.toString().length() > 0) {
									outletName = variable.toString();
								}
								
								Map<Integer,OID> outletIndexToOutletNameOidMap =
										m_ipAddrToOutletNameMap.get(ipAddress);
								if( outletIndexToOutletNameOidMap == null ) {
									outletIndexToOutletNameOidMap = new HashMap<Integer,OID>();
								}
								
								// The full row OID is stored so later sets address this exact
								// cell; the key is the current outletId, which a nameless row does
								// not advance, so that row's entry is replaced by the next row's.
								outletIndexToOutletNameOidMap.put(outletId,vb.getOid());
								m_ipAddrToOutletNameMap.put(ipAddress, outletIndexToOutletNameOidMap);
								
							} else if (vb.getOid().startsWith(outletStatusOID)) {
								if( log.isDebugEnabled() ) {
									log.debug("Outlet Status : " + vb);
								}
								Variable variable = vb.getVariable();
								if( variable != null ) {
									// toInt reads the status as an integer; a value of 0 leaves
									// the outlet without a sensor below.
									outletState = variable.toInt();
								}
								Map<Integer,OID> outletIndexToOutletStateOidMap =
										m_ipAddrToOutletStateMap.get(ipAddress);
								if( outletIndexToOutletStateOidMap == null ) {
									outletIndexToOutletStateOidMap = new HashMap<Integer,OID>();
								}
								
								outletIndexToOutletStateOidMap.put(outletId,vb.getOid());
								m_ipAddrToOutletStateMap.put(ipAddress, outletIndexToOutletStateOidMap);
								
							} 

						}

						Outlet outlet = new Outlet();

						if( outletName != null) {
							outlet.setOrdinal(outletId);
							outlet.setType(OutletType.UNKNOWN);
							outlet.setLabel("O"+outletId);
							outlet.setName(outletName);
							++outletId;	
						}

						OutletSensors sensors = new OutletSensors();
						// A status other than 1 or 2 but non-zero still gives an available sensor,
						// with no state set.
						if (outletState != OUTLET_STATE_UNKNOWN) {
							SwitchStateSensor sensor = new SwitchStateSensor();
							if( log.isDebugEnabled() ) {
								log.debug("getOutlets: we have outlet state: "+outletState);
							}
							sensor.setAvailable(true);
							PossibleStates pStates = new PossibleStates();
							pStates.addPossibleState("OPEN");
							pStates.addPossibleState("CLOSE");
							sensor.setPossibleStates(pStates);
							if (outletState == OUTLET_STATE_ON)
								sensor.setState(SensorStateType.CLOSED);
							else if (outletState == OUTLET_STATE_OFF)
								sensor.setState(SensorStateType.OPEN);	
							
							sensors.setSwitchStateSensor(sensor);
						}
						outlet.setSensors(sensors);
						if( outletName != null )
							outlets.addOutlet(outlet);
					} else {
						log.warn("No VariableBindings received for Table query");
					}
				}
			}
		}
		if( log.isDebugEnabled() ) {
			log.debug("getOutlets: collected outlet info for "+outlets.getOutletCount()+" outlets");
		}
		return outlets;
	}


	/**
	 * Writes requestedState as an Integer32 to the status cell recorded for outletId on this
	 * address; synchronized, so calls on one collector run one at a time, including the table walk
	 * they may trigger.
	 */
	public synchronized void setOutletState(String ipAddress, 
			Credentials credentials,int proxyIndex, int outletId,int requestedState)
					throws UnknownHostException, SnmpProtocolException {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());

		if( log.isDebugEnabled() ) {
			log.debug("setOutletState: ipAddress="+ipAddress+" outletId="+outletId
					+" requestedState="+requestedState);
		}

		// The OID maps are filled lazily: the first set for an address walks the table to learn
		// which cell belongs to each ordinal.
		if( m_ipAddrToOutletStateMap.get(ipAddress) == null ) {
			if( log.isDebugEnabled() ) {
				log.debug("setOutletState: outlet index to outlet control state OID map doesn't yet exist, generating it...");
			}
			getOutlets(ipAddress, credentials,proxyIndex);
		}
		Map<Integer,OID> outletIndexToOutletStateOidMap =
				m_ipAddrToOutletStateMap.get(ipAddress);
		
		// The map stays null when the walk returned no rows or there was no session; the method
		// then logs and returns without sending anything or throwing.
		OID oid = outletIndexToOutletStateOidMap == null ? null : outletIndexToOutletStateOidMap.get(outletId);
		if( oid == null ) {
			log.error("OutletID not found in outletIndexToOutletNameOidMap: " + outletId);
			return;
		}
		
		Variable variable = new Integer32(requestedState);
		if( log.isDebugEnabled() ) {
			log.debug("= setOutletState: requestedState = " + variable.toString());
		}
		// Exceptions from this set are not caught here and reach the caller.
		m_snmpUtils.setOidValue(ipAddress, credentials, oid, variable);	
	}

	/**
	 * Returns true only when a read-back of the name cell matches the requested name, exactly or
	 * with trailing space padding; any other outcome returns false.
	 */
	public synchronized boolean setOutletName(String ipAddress, Credentials credentials, int outletId,int proxyIndex, String outletName)
			throws SnmpProtocolException, UnknownHostException {

		ThreadLogger log = ThreadLogger.getLogger(this.getClass());

		if (log.isDebugEnabled()) {
			log.debug(
					"setOutletName: setting outlet {0,Number} name to \"{1}\" on pdu {2}",
					new Object[]{Integer.valueOf(outletId), outletName, ipAddress});
		}

		// Same lazy fill as setOutletState, keyed on the name map.
		if( m_ipAddrToOutletNameMap.get(ipAddress) == null ) {
			if( log.isDebugEnabled() ) {
				log.debug("setOutletState: outlet index to outlet control state OID map doesn't yet exist, generating it...");
			}
			getOutlets(ipAddress, credentials,proxyIndex);
		}
		Map<Integer,OID> outletIndexToOutletNameOidMap =
				m_ipAddrToOutletNameMap.get(ipAddress);
		
		OID oid = outletIndexToOutletNameOidMap == null ? null : outletIndexToOutletNameOidMap.get(outletId);
		if( oid == null ) {
			log.error("OutletID not found in outletIndexToOutletNameOidMap: " + outletId);
			return false;
		}

		if (log.isDebugEnabled()) {
			log.debug("setOutletName: using OID {0} as set target", new Object[]{oid});
		}

		// The name is sent as an OctetString, which is also the value the read-back is compared
		// against.
		OctetString variable = new OctetString(outletName);

		if (log.isDebugEnabled()) {
			log.debug("setOutletName: OctetString is \"{0}\"",
					new Object[]{variable.toString()});
		}

		try {
			if (log.isTraceEnabled()) {
				log.trace("Sending SNMP set to agent {0} target {1} value {2}",
						new Object[]{ipAddress, oid, variable});
			}
			m_snmpUtils.setOidValue(ipAddress, credentials, oid, variable);

			//give the agent some time to complete the request, then query it
			try {
				// Waits 500 ms before reading back; an interrupt only logs a warning and the
				// read-back still runs.
				Thread.sleep(500l);
			} catch (InterruptedException e) {
				log
				.warn("Thread interrupted during sleep between set and get operations");
			}
			if (log.isTraceEnabled()) {
				log
				.trace(
						"Sending SNMP get to agent {0} target {1} to verify the previous set request",
						new Object[]{ipAddress, oid});
			}
			Variable var = m_snmpUtils.getOidValue(ipAddress, credentials, oid,
					oid.size());
			if (var == null) {
				log
				.warn(
						"Attemped to set the outlet name for {0} with outletId({1,Number}) which corresponds to OID({2}); the remote agent did not return value",
						new Object[]{ipAddress, Integer.valueOf(outletId), oid});
				return false;
			}
			// equals compares the returned value with the sent OctetString byte for byte.
			if (var.equals(variable)) {
				return true;
			} else {
				if (log.isTraceEnabled()) {
					log
					.trace("The resulting octet string did not validate, attempting padding validation if the return variable is an octet string");
					log
					.trace(
							"The returned variable is type {1} ({0,Number}) with a value of \"{2}\"",
							new Object[]{Integer.valueOf(var.getSyntax()), var.getSyntaxString(), var
							.toString()});
				}
				// Some agents return the name padded with spaces: sending "Lab" and reading back
				// "Lab" plus three spaces (length 6) builds "Lab" followed by three spaces here,
				// which matches, so true is returned.
				if (var.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING) {
					OctetString varos = (OctetString) var;
					if (varos.length() > variable.length()) {
						StringBuilder oss = new StringBuilder(varos.length())
						.append(variable.toString());
						int i = outletName.length();
						for (int j = varos.length(); i < j; ++i) {
							oss.append(' ');
						}
						if (var.equals(new OctetString(oss.toString()))) {
							return true;
						}
					}
				}
				log
				.warn(
						"Attempted to set the outlet name for {0} with outletId({1,Number}) which corresponds to OID({2}); requested name = \"{3}\" but the agent is reporting \"{4}\"",
						new Object[]{ipAddress, Integer.valueOf(outletId), oid, outletName, var});
				return false;
			}
		} catch (SnmpProtocolException ex) {
			// Errors from the set or the read-back are logged rather than thrown, and control
			// falls through to return false.
			log.warn(
					"An error occurred setting the outlet name for {0}, error {1}",
					new Object[]{ipAddress, ex.getMessage()});
			if (log.isTraceEnabled()) {
				log.trace(ex.getMessage(), ex);
			}
		} catch (UnknownHostException ex) {
			log.warn(
					"An error occurred setting the outlet name for {0}, error {1}",
					new Object[]{ipAddress, ex.getMessage()});
			if (log.isTraceEnabled()) {
				log.trace(ex.getMessage(), ex);
			}
		}
		// Reached only after one of the two exceptions was caught.
		return false;
	}
}
