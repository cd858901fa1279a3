/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

public class Property {
	private String name;
	private String value;

	public void setName(String name) { this.name = name; }
	public void setValue(String value) { this.value = value; }
}
