/*
 * Reads a Sinetica device's temperature and humidity sensors over SNMP into EnvMeterEntry objects.
 * collect first fetches the temperature scale as a single scalar, then walks four columns of the
 * sensor table. It builds one entry per row and fills it by matching each returned binding to its
 * column. Device sensor type codes are mapped to EnvMeterEntry's codes, values are scaled from
 * tenths, and all entries share one reading time.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Class for collection temperature and humidity meter data for Sinetica
 */
class EnvMeterTableCollector
{
	/**
	 * Sensor type codes as reported by the device; collect maps 2 to EnvMeterEntry.TempSensor and
	 * 3 to EnvMeterEntry.HumiditySensor.
	 */
	static final int TempSensorType = 2;
	static final int HumiditySensorType = 3;
	
	static final int Celsius = 1;
	static final int Fahrenheit = 2;
	
	static final String KEY_SINETICA_TEMP_SCALE = "tempScale";

	private static final OID SensorTypeOID=new OID(new int[] {1,3,6,1,4,1,3711,24,1,1,1,2,2,1,6});
	private static final OID SensorIdOID = new OID(new int[] {1,3,6,1,4,1,3711,24,1,1,1,2,2,1,1});
	private static final OID SensorNameOID = new OID(new int[] {1,3,6,1,4,1,3711,24,1,1,1,2,2,1,3});
	private static final OID SensorValueOID = new OID(new int[] {1,3,6,1,4,1,3711,24,1,1,1,2,2,1,7});
	
	/**
	 * Scalar for the temperature scale; it is requested with GETNEXT, so the agent returns the
	 * next object in its tree after this OID.
	 */
	private static final OID SensorScaleOID = new OID(new int[] {1,3,6,1,4,1,3711,24,1,1,1,2,1});
	
	
    private static final VariableBinding SensorScaleVb    = new VariableBinding(SensorScaleOID);

    /**
     * Maps each requested binding to the key that collect later reads the value back under; the
     * static initializer fills it once, before any collect call.
     */
    private static Map<VariableBinding, String> s_varbindToNameMapping = new HashMap<VariableBinding, String>();

    static {
        loadOidToNameMapping();
    }
		
	private static void loadOidToNameMapping() 
    {
        s_varbindToNameMapping.put(SensorScaleVb, KEY_SINETICA_TEMP_SCALE);        
    }
	
	private Snmp m_snmpSession = null;
	private SnmpUtils m_snmpUtils = null;
	
	/**
	 * Constructor for this class
	 */
	public EnvMeterTableCollector() {
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		m_snmpUtils = new SnmpUtils(m_snmpSession); 
	}
		
	/**
	 * Method to collect the temp meter info
	 * 
	 * @param ipAddress address of the device
	 * @param credentials SNMP credentials for the device
	 * @return one entry per sensor row
	 */
	public List<EnvMeterEntry> collect(String ipAddress, Credentials credentials) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		
		//
		// get the scale...1 means deg. Celsius, otherwise deg. Fahrenheit
		//
		int tempScale=0;
		VariableBinding[] varbinds = {
				SensorScaleVb
		};
		
		Map<String, String> values = null;
		try {
			
			values = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, s_varbindToNameMapping, PDU.GETNEXT);
		} catch (SnmpProtocolException e) {
			log.error("Failed to obtain Temp Scale");
		}

		// tempScale stays 0 when the query fails or returns nothing; because only 1 selects
		// Celsius, temperature sensors then default to Fahrenheit.
		if (values != null && values.get(KEY_SINETICA_TEMP_SCALE) != null) {
			tempScale = Integer.parseInt(values.get(KEY_SINETICA_TEMP_SCALE));
		}
		
		
		log.info("collect: Temp Scale =  " + tempScale);
		
		//
		// OK, Now get the temp and humidity sensors
		//
		List<EnvMeterEntry> envMeters = new ArrayList<EnvMeterEntry>();
		
		OID[] columnOidsSensors = new OID[] {
				SensorTypeOID,
				SensorIdOID,
				SensorNameOID,
				SensorValueOID
		};
		
		// Each element is one table row holding the bindings for the four columns above; the loop
		// below skips bindings that are null, in an exception state or incomplete.
		List<VariableBinding[]> vbRows = m_snmpUtils.collectTabularDataAllRows(ipAddress, credentials, columnOidsSensors);
		
		// Taken once after the walk, so every entry from this call carries the same reading time.
		Date collectionTime = new Date(System.currentTimeMillis());
		
		log.info("collect: TempMeter Rows retrieved: " + vbRows.size());
		
		if(vbRows.size() > 0)
		{
			if(log.isDebugEnabled()) {
				log.debug("collect: creating EnvMeter objects:  Number of Rows: " + vbRows.size());
			}
			
			// Ordinals are 1-based row positions: the third row returned gets ordinal 3, whatever
			// the device's sensor identifier is.
			int meterIndex = 1;
			for(Iterator<VariableBinding[]> iter = vbRows.iterator(); iter.hasNext(); /* empty */ )
			{				
				VariableBinding varbinds2[] = iter.next();
				EnvMeterEntry envMeter = new EnvMeterEntry();
				envMeter.setReadingTime(collectionTime);
				envMeter.setOrdinal(meterIndex);

				// The entry is added before its bindings are examined, so a row whose bindings are
				// all skipped still yields an entry with default fields.
				envMeters.add(envMeter);
				for (VariableBinding varbind : varbinds2)
				{
					if (varbind == null)
					{
						log.info("collect: skipping NULL varbind...");
						continue;
					}
	
					if (varbind.isException())
					{
						log.info("collect: skipping varbind in EXCEPTION state...");
						continue;
					}
	
					if (varbind.getOid() == null)
					{
						log.error("collect: variable binding missing oid!!!");
						continue;
					}
	
					if (varbind.getVariable() == null)
					{
						log.error("collect: variable binding for oid " + varbind.getOid() + " missing variable!!!");
						continue;
					}
	
					if (log.isDebugEnabled()){
						log.debug("varbind: " + varbind.toString());	
					}
					// Columns are told apart by OID prefix, since each returned OID is the column
					// OID followed by the row index.
					if (varbind.getOid().startsWith(SensorIdOID))
					{
						envMeter.setIdentifier(varbind.getVariable().toString());
						
						if(log.isDebugEnabled()) {
							log.debug("collect: identifier=" + envMeter.getIdentifier());
						}
					}
					else if (varbind.getOid().startsWith(SensorNameOID))
					{
						envMeter.setName(varbind.getVariable().toString());
						if(log.isDebugEnabled()) {
							log.debug("collect: name=" + envMeter.getName());
						}
					} 
					else if (varbind.getOid().startsWith(SensorValueOID))
					{
						//value is reported in tenths
						envMeter.setSensorValue(varbind.getVariable().toInt()/10.0);
						
						if(log.isDebugEnabled()) {
							log.debug("collect: Sensor Value =" + envMeter.getSensorValue());
						}
					} 
					else if (varbind.getOid().startsWith(SensorTypeOID))
					{
						
						int sensorType = varbind.getVariable().toInt();
						envMeter.setSensorType(sensorType);
						
						
						if(log.isDebugEnabled()) {
							log.debug("collect: sensor Type  =" + envMeter.getSensorType());
						}
						
						//
						// so we need to translate the given sensor type in snmp to what the rest of our code recognizes
						//	 2 = TemperatureInput
						//   3 = RelativeHumidty
						if (sensorType == TempSensorType) {
							envMeter.setSensorType(EnvMeterEntry.TempSensor);
							
							// Only a scale of 1 gives Celsius; 2, 0 or any other value gives
							// Fahrenheit.
							if (tempScale == EnvMeterEntry.Celsius)
								envMeter.setTempScale(EnvMeterEntry.Celsius);
							else
								envMeter.setTempScale(EnvMeterEntry.Fahrenheit);
							
						} else if (sensorType == HumiditySensorType){
							envMeter.setSensorType(EnvMeterEntry.HumiditySensor);
						}
						
					} 
					else {
						if(log.isDebugEnabled()) {
							log.debug("unknown object identifier " + varbind.toString());
						}
						
					}					
				}
				meterIndex++;				
			}		
		}		
		
		return envMeters;
	}
	
}
