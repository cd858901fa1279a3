/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.Date;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PduDescriptor {
	private Date pollTime;
	private Unit unit;
	private Inlets inlets;
	private Outlets outlets;
	private EnvironmentalProbes environmentalProbes;

	public Unit getUnit() { return unit; }
	public void setPollTime(Date pollTime) { this.pollTime = pollTime; }
	public Inlets getInlets() { return inlets; }
	public void setInlets(Inlets inlets) { this.inlets = inlets; }
	public void setOutlets(Outlets outlets) { this.outlets = outlets; }
	public EnvironmentalProbes getEnvironmentalProbes() { return environmentalProbes; }
	public void setEnvironmentalProbes(EnvironmentalProbes probes) { this.environmentalProbes = probes; }
}
