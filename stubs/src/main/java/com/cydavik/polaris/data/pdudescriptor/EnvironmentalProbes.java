/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentalProbes {
	private List<EnvironmentalProbe> environmentalProbe = new ArrayList<EnvironmentalProbe>();

	public EnvironmentalProbe getEnvironmentalProbe(int index) { return environmentalProbe.get(index); }
	public void addEnvironmentalProbe(EnvironmentalProbe probe) { environmentalProbe.add(probe); }
}
