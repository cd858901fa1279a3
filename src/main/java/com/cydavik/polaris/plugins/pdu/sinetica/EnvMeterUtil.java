/*
 * Turns a list of environmental meter entries into temperature and humidity probes on a PDU
 * descriptor, and later adds live readings to those probes. addEnvMeters builds one probe per
 * entry, giving it a temperature meter, a humidity meter, both or neither according to the entry's
 * sensor flags. populateEnvMeterInfo walks a list of entries again and pairs each one with the
 * probe at the same position. It relies on that list being in the same order as the list that
 * built the probes, and at least as short.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbe;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbeMeters;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbes;
import com.cydavik.polaris.data.pdudescriptor.HumidityMeter;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.TemperatureMeter;

import java.util.List;

class EnvMeterUtil {
	
	/**
	 * Null arguments return without change, and an empty list leaves the descriptor's existing
	 * probes in place instead of setting an empty container.
	 */
	public void addEnvMeters(PduDescriptor pduDescriptor, List<EnvMeterEntry> envMeterEntries) {
		
		final ThreadLogger log = ThreadLogger.getLogger(getClass());
		
		if(envMeterEntries == null || pduDescriptor == null ) return;
		
		if(envMeterEntries.size() > 0 ) {
			
			if(log.isDebugEnabled())
				log.debug("envMeterEntries Number = "+envMeterEntries.size());
			
			EnvironmentalProbes probes = new EnvironmentalProbes();
			
			for(EnvMeterEntry envMeterEntry : envMeterEntries) {
				
				// Each entry gets its own meters container, so an entry with neither sensor flag
				// still produces a probe, only with no meters in it.
				EnvironmentalProbeMeters envProbeMeter = new EnvironmentalProbeMeters();
				
				if(envMeterEntry.isTempSensor()) {
					
					TemperatureMeter temperatureMeter = new TemperatureMeter();
					// Temperature is described with one decimal digit and humidity with none, so a
					// reading of 21.46 and one of 45.6 would be shown as 21.5 and 46.
					temperatureMeter.setDecimalDigits(1);
					envProbeMeter.setTemperatureMeter(temperatureMeter);
					
					if(log.isDebugEnabled()) {
						log.debug("Added Temp EnvMeterEntry");
					}
				}
				
				if(envMeterEntry.isHumiditySensor()) {
					
					HumidityMeter humidityMeter = new HumidityMeter();
					humidityMeter.setDecimalDigits(0);										
					envProbeMeter.setHumidityMeter(humidityMeter);
					
					if(log.isDebugEnabled()) {
						log.debug("Added Humidity EnvMeterEntry");
					}
					
				}
				
				// The entry's identifier becomes the probe name and its name becomes the label;
				// populateEnvMeterInfo writes the same mapping again on every refresh.
				EnvironmentalProbe envProbe = new EnvironmentalProbe();
				envProbe.setOrdinal(envMeterEntry.getOrdinal());
				envProbe.setName(envMeterEntry.getIdentifier());
				envProbe.setLabel(envMeterEntry.getName());			
				envProbe.setMeters(envProbeMeter);
				
				probes.addEnvironmentalProbe(envProbe);
				
			}
						
			// Replaces whatever probes container the descriptor held before.
			pduDescriptor.setEnvironmentalProbes(probes);
		
		}
	}
	
	
	/**
	 * meterEntries must be non-null, because the loop and the debug message both use it; a
	 * descriptor without probes returns before any entry is read.
	 */
	public void populateEnvMeterInfo(PduDescriptor pduDescriptor, List<EnvMeterEntry> meterEntries) {	
		final ThreadLogger log = ThreadLogger.getLogger(getClass());
		if(log.isDebugEnabled())
			log.debug("populateEnvMeterInfo: meterEntries.size="+meterEntries.size());
		
		EnvironmentalProbes probes = pduDescriptor.getEnvironmentalProbes();
		if(probes == null) {
			if(log.isDebugEnabled())
				log.debug("populateEnvMeterInfo: pdu descriptor contains no EnvironmentalProbe elements, returning.");
			return;
		}
		
		int probeIndex = 0;
		for(EnvMeterEntry envMeterEntry : meterEntries) {
			
			// Probes are looked up by position, so the third entry updates the third probe
			// regardless of its ordinal or identifier.
			EnvironmentalProbe probe = probes.getEnvironmentalProbe(probeIndex);
			
			probe.setOrdinal(envMeterEntry.getOrdinal());
			probe.setName(envMeterEntry.getIdentifier());
			probe.setLabel(envMeterEntry.getName());
			
			if(log.isDebugEnabled())
				log.debug("Probe Name "+probe.getName()+"Probe Label"+probe.getLabel());
			
			EnvironmentalProbeMeters envMeters = probe.getMeters();
			
			HumidityMeter humidityMeter = envMeters.getHumidityMeter();
			// A reading is added only when the probe was built with a humidity meter and the entry
			// still reports humidity; each call appends a new reading value rather than replacing
			// earlier ones.
			if(humidityMeter!=null && envMeterEntry.isHumiditySensor()){
								
				double sensorValue = 0;
				
				if(log.isDebugEnabled()) {
					log.debug("Populating Humidity Meter");
				}
				
				sensorValue = envMeterEntry.getSensorValue();
				// Negative humidity is clamped, so -3 is stored as 0; temperature below gets no
				// such clamp.
				if(sensorValue < 0) sensorValue = 0;
				
				ReadingValue rValue = new ReadingValue();
				rValue.setValue(sensorValue);
				humidityMeter.addReadingValues(rValue);				
				humidityMeter.setAvailable(true);
								
			}
			
			TemperatureMeter tempMeter = envMeters.getTemperatureMeter();
			if(tempMeter!=null && envMeterEntry.isTempSensor()){
												
				double sensorValue = 0;
				
				if(log.isDebugEnabled()) {
					log.debug("Populating Temp Meter");
				}
								
				sensorValue = envMeterEntry.getSensorValue();
				
				ReadingValue rValue = new ReadingValue();
				// A Celsius scale is stored unchanged. Any other scale goes through the
				// Fahrenheit-to-Celsius formula, for example 212 -> (212 - 32) / 1.8 = 100.
				if(envMeterEntry.getTempScale() == EnvMeterEntry.Celsius) {
					rValue.setValue(sensorValue);				
				}else {
					double degC = (sensorValue - 32) / 1.8;
					rValue.setValue(degC);
				}
				tempMeter.addReadingValues(rValue);			
				// The meter is marked available only once a reading has been added to it.
				tempMeter.setAvailable(true);
				
								
			}
			probeIndex++;
		}
		
		
	}

}
