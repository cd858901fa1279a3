/*
 * Registers and unregisters the plugin's SNMP support when the OSGi framework starts or stops the
 * bundle, and logs each transition under the shared plugin log prefix. start runs activateSnmp and
 * stop runs deactivateSnmp, both inherited from AbstractSnmpActivator.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.core.AbstractSnmpActivator;

import org.osgi.framework.BundleContext;

public class Activator extends AbstractSnmpActivator
{	
	private static final String LOG4J_CATEGORY = "Polaris.Sinetica.Plugin";
	
	/* (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		// The finally block pops the prefix pushed above even if activation throws, so the
		// thread's logger prefix stack stays balanced.
		try {
			ThreadLogger.getLogger(this.getClass()).info("Sinetica Plugin Activating");
			this.activateSnmp();
			ThreadLogger.getLogger(this.getClass()).info("Sinetica Plugin Activated");
		} finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		ThreadLogger.getLogger(this.getClass()).info("Sinetica Plugin Deactivating");
		this.deactivateSnmp();		
		ThreadLogger.getLogger(this.getClass()).info("Sinetica Plugin Deactivated");
		ThreadLogger.popPrefix();        
	}
}
