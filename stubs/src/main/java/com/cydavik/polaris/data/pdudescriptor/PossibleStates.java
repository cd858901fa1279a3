/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class PossibleStates {
	private List<String> possibleState = new ArrayList<String>();

	public void addPossibleState(String state) { possibleState.add(state); }
}
