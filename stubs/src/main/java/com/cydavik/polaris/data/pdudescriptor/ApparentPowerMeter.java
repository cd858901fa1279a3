/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

public class ApparentPowerMeter extends Meter {
}
