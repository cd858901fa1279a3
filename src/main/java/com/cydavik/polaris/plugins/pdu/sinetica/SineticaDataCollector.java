/*
 * Reads identity, model and power readings from a Sinetica PDU over SNMP through SnmpUtils, bound
 * to the session that the Activator's session manager hands out at construction. A static map,
 * built once at class load, ties each VariableBinding to the key under which its value shows up in
 * returned maps. Every query method passes that map, so results are keyed by the KEY_ constants or
 * the sys* names. getDiscoveryInfo and getModel do GETNEXT scalar reads and give null when a
 * protocol error is swallowed. collectSystemLevelInfo merges scalar reads and a table-row read for
 * a given proxy port into one map.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpApiConstants;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.util.HashMap;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * An wrapper class to facilitate the logic to collect 
 * all required data from the device
 */
class SineticaDataCollector {

	///dictionary definition keys
	static final String KEY_SINETICA_PDU_MODEL = "pduModel";
	static final String KEY_SINETICA_FIRMWARE_VERSION = "firmwareVersion";
	static final String KEY_SINETICA_PDU_NAME = "pduName";
	static final String KEY_SINETICA_PDU_ACTIVE_POWER = "pduActivePower";
	static final String KEY_SINETICA_PDU_APPARENT_POWER = "pduApparentPower";
	static final String KEY_SINETICA_PDU_L1_CURRENT = "pduL1Current";
	
	static final String SINETICA_DEFAULT_MODEL = "Sinetica Hawk-i2";
	
    // Sinetica OIDs
	static final OID SINETICA_PDU_NAME_OID = 
			new OID(new int[] {1, 3, 6, 1, 4, 1, 3711, 24, 1, 1, 7, 1, 2, 1, 3});
	
	/**
	 * Used both as a map key, through its VariableBinding, and as a table column in
	 * collectSystemLevelInfo.
	 */
	private static final OID SINETICA_PDU_ACTIVE_POWER_OID = 
			new OID(new int[] {1, 3, 6, 1, 4, 1, 3711, 24, 1, 1, 7, 3, 1, 1, 7});
	
	private static final OID SINETICA_PDU_APPARENT_POWER_OID = 
			new OID(new int[] {1, 3, 6, 1, 4, 1, 3711, 24, 1, 1, 7, 3, 1, 1, 6});
	
	private static final OID SINETICA_PDU_L1_CURRENT_OID = 
			new OID(new int[] {1, 3, 6, 1, 4, 1, 3711, 24, 1, 1, 7, 3, 1, 1, 4});
	
	private static final OID SINETICA_PDU_MODEL_OID = 
			new OID(new int[] {1, 3, 6, 1, 4, 1, 3711, 24, 1, 1, 99, 7});
	
	//var binds
	private static final VariableBinding VB_SINETICA_PDU_NAME = 
			new VariableBinding(new OID(SINETICA_PDU_NAME_OID));
	
	/**
	 * Each binding wraps a new OID built from the constant, and serves as a lookup key into the
	 * name map.
	 */
	private static final VariableBinding VB_SINETICA_PDU_MODEL = 
			new VariableBinding(new OID(SINETICA_PDU_MODEL_OID));
	
	private static final VariableBinding VB_SINETICA_PDU_ACTIVE_POWER = 
			new VariableBinding(new OID(SINETICA_PDU_ACTIVE_POWER_OID));
	
	private static final VariableBinding VB_SINETICA_PDU_APPARENT_POWER = 
			new VariableBinding(new OID(SINETICA_PDU_APPARENT_POWER_OID));
	
	private static final VariableBinding VB_SINETICA_PDU_L1_CURRENT = 
			new VariableBinding(new OID(SINETICA_PDU_L1_CURRENT_OID));
	
	/**
	 * Shared by all instances; filled once by the static block below and only read afterwards in
	 * this class.
	 */
	private static Map<VariableBinding, String> s_varbindToNameMapping = 
			new HashMap<VariableBinding, String>();
	
	static{
		
		// Static initializers run in source order, so the map and all VB_ fields above already
		// exist when this runs.
		loadOidToNameMapping();
	}
	
	private Snmp m_snmpSession = null;
	private SnmpUtils m_snmpUtils = null;
	
	/**
	 * Scalar names come from the standard system group bindings; the Sinetica keys cover the PDU
	 * name, model and the three power readings.
	 */
	private static void loadOidToNameMapping(){
		
		//define supported sensors based on the above OIDs		
		s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSOBJECTID, "sysobjectID");
        s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSNAME, "sysName");
        s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSDESC, "sysDescr");
        s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSCONTACT, "sysContact");
        s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSLOCATION, "sysLocation");
        
        s_varbindToNameMapping.put(VB_SINETICA_PDU_NAME, KEY_SINETICA_PDU_NAME);
        s_varbindToNameMapping.put(VB_SINETICA_PDU_MODEL, KEY_SINETICA_PDU_MODEL);
        s_varbindToNameMapping.put(VB_SINETICA_PDU_ACTIVE_POWER, KEY_SINETICA_PDU_ACTIVE_POWER);
        s_varbindToNameMapping.put(VB_SINETICA_PDU_APPARENT_POWER, KEY_SINETICA_PDU_APPARENT_POWER);
        s_varbindToNameMapping.put(VB_SINETICA_PDU_L1_CURRENT, KEY_SINETICA_PDU_L1_CURRENT);        
	}
	
	public SineticaDataCollector(){
		
		// Needs the Activator singleton and its session manager to be ready before any collector
		// is constructed.
		m_snmpSession = Activator.
				getInstance().
				getSnmpSessionManager().
				getSnmpSession();
		
		// All queries from this instance go through this one SnmpUtils and its session.
		m_snmpUtils = new SnmpUtils(m_snmpSession);
		
	}
	
	/**
	 * Only implement what is necessary for model discovery
	 */
	Map<String,String> getDiscoveryInfo(String ipAddress,
			Credentials credentials){
		
		// Discovery asks only for sysObjectID, keyed as "sysobjectID" through the name map.
		VariableBinding[] varbinds =  {
                SnmpApiConstants.VB_SYSOBJECTID,
        };
	
	    Map<String,String> values = null;
	    
	    //collect scalar values
        try {
        	
            values = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds,
            		s_varbindToNameMapping,
                    PDU.GETNEXT);
        } catch (SnmpProtocolException ex) {
        	
        	//eat it
        }
        
        // Null when collectScalarData threw SnmpProtocolException, since values is then never
        // assigned.
        return values;
	}
	
	/**
	 * Get model info, only
	 */
	String getModel(String ipAddress, Credentials credentials){
		
		// Only the model binding is requested, so the result map at most holds the pduModel key.
		VariableBinding[] varbinds =  {
	                SineticaDataCollector.VB_SINETICA_PDU_MODEL,
	        };
		
		    Map<String,String> values = null;
		    
		    //collect scalar values
	        try {
	        	
	            values = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds,
	            		s_varbindToNameMapping,
	                    PDU.GETNEXT);
	        } catch (SnmpProtocolException ex) {
	        	
	        	//eat it
	        }
	        
	        // A swallowed protocol error leaves values null; returning early avoids calling get on
	        // it.
	        if (values == null) {
	        	return null;
	        }
	        
	        // Also null when the read succeeded but the model key is absent.
	        return values.get(KEY_SINETICA_PDU_MODEL);
	}
	
	/**
	 * Unlike the other two methods, failures never return null; a protocol error on the scalar
	 * read still yields a map.
	 */
	Map<String, String> collectSystemLevelInfo(String ipAddress, Credentials credentials, int proxyPort) {
		VariableBinding[] varbinds = {
				SnmpApiConstants.VB_SYSDESC,
				SnmpApiConstants.VB_SYSCONTACT, 
				SnmpApiConstants.VB_SYSLOCATION,
				VB_SINETICA_PDU_MODEL
		};

		Map<String, String> values = null;

        try {
            values = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds,
                    s_varbindToNameMapping,
                    PDU.GETNEXT);
        } catch (SnmpProtocolException e) {
        	// An empty map lets the row read below proceed, so table values can still be returned
        	// even when the scalar read fails.
        	values = new HashMap<String, String>();
        }
        
        // Columns read for the single row selected by proxyPort, keyed through the same name map.
        OID[] columnOids = {
        		SINETICA_PDU_NAME_OID,
        		SINETICA_PDU_ACTIVE_POWER_OID,
        		SINETICA_PDU_APPARENT_POWER_OID,
        		SINETICA_PDU_L1_CURRENT_OID,
        };
        
        //get sensors
        m_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOids,
        		proxyPort,
        		s_varbindToNameMapping,
        		values);
		// Holds scalar results, if any, plus whatever the row read added to the same map.
		return values;
	}

}
