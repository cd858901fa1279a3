/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

public class InletPoleMeters {
	private CurrentMeter currentMeter;

	public CurrentMeter getCurrentMeter() { return currentMeter; }
	public void setCurrentMeter(CurrentMeter meter) { this.currentMeter = meter; }
}
