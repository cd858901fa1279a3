/* Stand-in for the host's PDU descriptor helper: only the member that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor.utils;

import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;

public class PduDescriptorHelper {

	/** Pole n of an inlet, on line Ln. */
	public static InletPole createInletPole(int ordinal) {
		InletPole pole = new InletPole();
		pole.setOrdinal(ordinal);
		pole.setLine(LineIdentifiers.valueOf("L" + ordinal));
		return pole;
	}
}
