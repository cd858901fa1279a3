/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;

public class SwitchStateSensor {
	private boolean available;
	private PossibleStates possibleStates;
	private SensorStateType state;

	public void setAvailable(boolean available) { this.available = available; }
	public void setPossibleStates(PossibleStates states) { this.possibleStates = states; }
	public void setState(SensorStateType state) { this.state = state; }
}
