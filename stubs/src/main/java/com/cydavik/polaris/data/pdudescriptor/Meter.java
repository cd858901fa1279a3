/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

/** What every meter of the descriptor holds: its precision, availability and readings. */
public class Meter {
	private int decimalDigits;
	private boolean available;
	private List<ReadingValue> readingValues = new ArrayList<ReadingValue>();

	public void setDecimalDigits(int decimalDigits) { this.decimalDigits = decimalDigits; }
	public void setAvailable(boolean available) { this.available = available; }
	public void addReadingValues(ReadingValue value) { readingValues.add(value); }
}
