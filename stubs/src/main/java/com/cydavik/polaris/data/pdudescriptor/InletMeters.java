/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

public class InletMeters {
	private ApparentPowerMeter apparentPowerMeter;
	private ActivePowerMeter activePowerMeter;

	public ApparentPowerMeter getApparentPowerMeter() { return apparentPowerMeter; }
	public void setApparentPowerMeter(ApparentPowerMeter meter) { this.apparentPowerMeter = meter; }
	public ActivePowerMeter getActivePowerMeter() { return activePowerMeter; }
	public void setActivePowerMeter(ActivePowerMeter meter) { this.activePowerMeter = meter; }
}
