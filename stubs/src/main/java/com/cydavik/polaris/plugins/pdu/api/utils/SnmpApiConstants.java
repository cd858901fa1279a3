/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api.utils;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class SnmpApiConstants {
	/** The system group's objects without their instance, since every caller asks with GETNEXT. */
	public static final VariableBinding VB_SYSDESC = new VariableBinding(new OID("1.3.6.1.2.1.1.1"));
	public static final VariableBinding VB_SYSOBJECTID = new VariableBinding(new OID("1.3.6.1.2.1.1.2"));
	public static final VariableBinding VB_SYSCONTACT = new VariableBinding(new OID("1.3.6.1.2.1.1.4"));
	public static final VariableBinding VB_SYSNAME = new VariableBinding(new OID("1.3.6.1.2.1.1.5"));
	public static final VariableBinding VB_SYSLOCATION = new VariableBinding(new OID("1.3.6.1.2.1.1.6"));

	public enum RequestType { SNMP_READ }
}
