/* Stand-in for the host's PDU descriptor type: only the values that the plugin names. */
package com.cydavik.polaris.data.pdudescriptor.types;

public enum OutletType {
	UNKNOWN
}
