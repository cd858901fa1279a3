/*
 * Plain holder for one temperature or humidity reading, filled by EnvMeterTableCollector from one
 * sensor table row and read back through its getters.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import java.util.Date;

/**
 * struct holding one temperature or humidity sensor reading
 */
class EnvMeterEntry {
	/**
	 * These are internal type codes, which differ from the device's SNMP codes 2 and 3; the
	 * collector translates between them.
	 */
	static final int TempSensor = 1;
	static final int HumiditySensor = 2;	
	
	/**
	 * Scale codes; the collector sets a scale only on temperature entries.
	 */
	static final int Celsius = 1;
	static final int Fahrenheit = 2;
	

	/**
	 * Fields start at -1 or null, meaning not yet set; a row whose columns were all skipped keeps
	 * these values, so isTempSensor and isHumiditySensor both return false.
	 */
	int m_tempScale = -1;
	int m_envMonitorIndex = -1;
	int m_ordinal = -1;
	String m_sensorId = null;
	String m_sensorName = null;
	double m_value = -1;
	int m_sensorType = -1;
	Date m_readingTime = null;
	
	
	public EnvMeterEntry() {
	}

	public void setEnvMonitorIndex(int envMonitorIndex) {
		m_envMonitorIndex = envMonitorIndex;
	}
	
	public boolean isTempSensor(){
		if(m_sensorType == TempSensor)
			return true;
		else {
			return false;
		}
	}
	
	public boolean isHumiditySensor(){
		if(m_sensorType == HumiditySensor)
			return true;
		else{
			return false;
		}
	}
	
	
	public void setOrdinal(int ordinal){
		m_ordinal = ordinal;
	}
	
	public void setIdentifier(String id){
		m_sensorId = id;
	}
	
	public void setName(String name){
	    	m_sensorName = name;
	}
	
	public void setTempScale(int scale){
	    	m_tempScale = scale;
	}
	public int getTempScale(){
		return m_tempScale;
	}
	
	public void setSensorValue(double value){
	    	m_value = value;
	}
	public void setSensorType(int sensorType){
	        m_sensorType = sensorType;
	}
	
	public int getSensorType(){
		return m_sensorType;
	}
	
	public int getOrdinal(){
	        return m_ordinal;
	}
	
	public String getIdentifier(){
	        return m_sensorId;
	}
	
	public String getName(){
	        return m_sensorName;
	}
	
	public double getSensorValue(){
	        return m_value ;
	}

	public void setReadingTime(Date date){
		m_readingTime = date;
	}
	
	public Date getReadingTime(){
		return m_readingTime ;
	}
}
