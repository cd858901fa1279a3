/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class Inlets {
	private List<Inlet> inlet = new ArrayList<Inlet>();

	public List<Inlet> getInlet() { return inlet; }
	public void addInlet(Inlet value) { inlet.add(value); }
}
