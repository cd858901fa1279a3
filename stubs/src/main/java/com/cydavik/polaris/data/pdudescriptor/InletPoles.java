/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class InletPoles {
	private List<InletPole> pole = new ArrayList<InletPole>();

	public List<InletPole> getPole() { return pole; }
	public void addPole(InletPole value) { pole.add(value); }
}
