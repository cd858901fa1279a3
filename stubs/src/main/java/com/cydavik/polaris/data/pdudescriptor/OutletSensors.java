/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

public class OutletSensors {
	private SwitchStateSensor switchStateSensor;

	public void setSwitchStateSensor(SwitchStateSensor sensor) { this.switchStateSensor = sensor; }
}
