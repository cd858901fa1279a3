/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.OutletType;

public class Outlet {
	private int ordinal;
	private String label;
	private String name;
	private OutletType type;
	private OutletSensors sensors;

	public void setOrdinal(int ordinal) { this.ordinal = ordinal; }
	public void setLabel(String label) { this.label = label; }
	public void setName(String name) { this.name = name; }
	public void setType(OutletType type) { this.type = type; }
	public void setSensors(OutletSensors sensors) { this.sensors = sensors; }
}
