/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

public class EnvironmentalProbe {
	private int ordinal;
	private String name;
	private String label;
	private EnvironmentalProbeMeters meters;

	public void setOrdinal(int ordinal) { this.ordinal = ordinal; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public EnvironmentalProbeMeters getMeters() { return meters; }
	public void setMeters(EnvironmentalProbeMeters meters) { this.meters = meters; }
}
