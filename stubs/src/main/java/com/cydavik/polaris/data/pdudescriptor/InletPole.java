/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;

public class InletPole {
	private int ordinal;
	private LineIdentifiers line;
	private InletPoleMeters meters;

	public void setOrdinal(int ordinal) { this.ordinal = ordinal; }
	public LineIdentifiers getLine() { return line; }
	public void setLine(LineIdentifiers line) { this.line = line; }
	public InletPoleMeters getMeters() { return meters; }
	public void setMeters(InletPoleMeters meters) { this.meters = meters; }
}
