/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class Outlets {
	private List<Outlet> outlet = new ArrayList<Outlet>();

	public int getOutletCount() { return outlet.size(); }
	public void addOutlet(Outlet value) { outlet.add(value); }
}
