/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

public class EnvironmentalProbeMeters {
	private TemperatureMeter temperatureMeter;
	private HumidityMeter humidityMeter;

	public TemperatureMeter getTemperatureMeter() { return temperatureMeter; }
	public void setTemperatureMeter(TemperatureMeter meter) { this.temperatureMeter = meter; }
	public HumidityMeter getHumidityMeter() { return humidityMeter; }
	public void setHumidityMeter(HumidityMeter meter) { this.humidityMeter = meter; }
}
