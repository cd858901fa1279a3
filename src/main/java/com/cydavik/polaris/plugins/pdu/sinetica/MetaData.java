/*
 * Implements the write side of the plugin's SNMP metadata: renaming the PDU, an outlet, or an
 * environmental sensor on the device. Each rename resolves the target from the Identity through
 * the identity factory, either as the device's IP address plus proxy index or as an OID suffix.
 * Outlet and sensor renames also fetch credentials from the account factory, trying SNMPv3 first
 * and falling back to SNMP. The SNMP utility object comes from the superclass and is built in the
 * constructor from the Activator's current session. Outlet and sensor renames push a logging
 * prefix and pop it in a finally block. The sensor rename also reads the name back from the agent
 * to confirm the change.
 */
package com.cydavik.polaris.plugins.pdu.sinetica;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpErrorUtils;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.utils.AbstractSnmpMetaData;

import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.List;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class MetaData extends AbstractSnmpMetaData
{
    /**
     * Used both as the logging category handed to the superclass and as the thread log prefix
     * pushed for the duration of each rename.
     */
    private static final String LOG4J_CATEGORY = "Polaris.Sinetica.Plugin";

    public MetaData()
    {
        // The SnmpUtils wraps the session that the Activator's session manager holds at
        // construction time, so the Activator instance must already be set up before a MetaData is
        // created.
        super(new SnmpUtils(Activator.getInstance().getSnmpSessionManager().getSnmpSession()), LOG4J_CATEGORY);
    }
    
    /**
     * Writes the name under the plugin's PDU name OID with the proxy index appended, so a proxy
     * index of 2 targets that OID followed by .2; no credential lookup happens here, it is left to
     * the superclass setOctetString.
     */
    @Override
    public void setPduName(Identity identity, String name) throws PluginApiPersistenceException,
            PluginApiActionException
    {
    	
    	IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
		int proxyIndex = identityFactory.getProxyIndex(identity);
        setOctetString(identity, 
                new OID(SineticaDataCollector.SINETICA_PDU_NAME_OID).append(proxyIndex), 
                name);
    }
    
	@Override
	public boolean setOutletName(Identity identity, int outletId, String newName) 
									throws PluginApiPersistenceException, PluginApiActionException {
		// The prefix pushed here is popped in the finally block, so it is removed on every exit,
		// including the exceptions thrown below.
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
				
		try
        {
            if (log.isDebugEnabled()) {
                log.debug("setOutletName: identity={0}, outletId={1}, newName={2}", new Object[]{identity, outletId, newName});
            }
            
            // Only outlet ids 1 through 99 are accepted; 0 or 100 throw an
            // IllegalArgumentException, which is not caught here and leaves the method after the
            // prefix is popped.
            if (outletId <= 0 || outletId >= 100)
            {
                throw new IllegalArgumentException("Specified outlet id (" + outletId + ") is not supported");
            }
            
            IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
            
            String ipAddress = identityFactory.getIpAddress(identity);
            int proxyIndex = identityFactory.getProxyIndex(identity);
            
            log.info("setOutletName: resolved IP address " + ipAddress + " from identity");

            AccountFactory accountFactory = AbstractAccountFactory.getInstance();
                       
            // First we try SnmpV3
            Credentials credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, identity);
            
            // A null result for SNMPv3 means no such account exists for this identity, so the SNMP
            // account type is tried next.
            if (credentials == null)
            {
                // Now we try with SnmpV2c
                credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, identity);

                if (credentials == null)
                {
                    final String msg = "Failed to set outlet name of pdu {0}, reason: Failed to retrieve SNMP credentials";
                    log.error(msg, new Object[]{ipAddress});
                    // Missing credentials throw a persistence exception here, whereas
                    // setEnvironmentalSensorName returns false in the same case.
                    throw new PluginApiPersistenceException("Unable to retrieve SNMP credentials");
                }
            }
            
            // The actual SET is done by the outlet table collector with the resolved address,
            // credentials and proxy index, and its boolean outcome is returned unchanged.
            SnmpOutletTableCollector updater = new SnmpOutletTableCollector();
            return updater.setOutletName(ipAddress, credentials, outletId, proxyIndex, newName);
        }
		catch (SnmpProtocolException e)
		{
			// SNMP protocol failures and host resolution failures are handled the same way:
			// logged, then rethrown as action exceptions that keep the original cause.
			final String msg = "Set outlet name request failed, reason: " + e.getLocalizedMessage();
			log.error(msg);
			throw new PluginApiActionException(e.getLocalizedMessage(), e);
		} catch (UnknownHostException e) {
			final String msg = "Set outlet name request failed, reason: " + e.getLocalizedMessage();
			log.error(msg);
			throw new PluginApiActionException(e.getLocalizedMessage(), e);
		}
        finally
        {
            ThreadLogger.popPrefix();
        }
	}
    
    @Override
    public boolean setEnvironmentalSensorName(final Identity identity, final String sensorType, final int sensorId, final String sensorName) throws PluginApiPersistenceException, PluginApiActionException
    {
        // sensorType appears only in the debug message; the table row is chosen by sensorId alone.
        ThreadLogger.pushPrefix(LOG4J_CATEGORY);
        final ThreadLogger log = ThreadLogger.getLogger(MetaData.class);
        
        if(log.isDebugEnabled())
        {
            log.debug(MessageFormat.format("Attempting to set the environmental sensor id({0,Number}) name({1}), sensor type({2})", sensorId, sensorName, sensorType));
        }
        
        try
        {
            // obtain the identity factory service instance
            final IdentityFactory idFactory = AbstractIdentityFactory.getInstance();
            
            // obtain the IP address from the identity
            final String ipAddress = idFactory.getIpAddress(identity);

            // obtain the account factory service instance
            final AccountFactory actFactory = AbstractAccountFactory.getInstance();

            // attempt to obtain the SnmpV3 credentials
            Credentials credentials = actFactory.getCredentials(AccountFactory.AccountType.SNMPV3, identity);

            if (credentials == null)
            {
                // attempt to obtain the SnmpV1/2c credentials
                credentials = actFactory.getCredentials(AccountFactory.AccountType.SNMP, identity);

                // check again if the credentials are still null.  We should abort if they are, it will always fail.
                if (credentials == null)
                {
                    final String msg = "Failed to get the SNMPv3/SNMP credentials for {0}. Unable to preform the environmenal sensor renaming";
                    log.error(msg, new Object[] { ipAddress });

                    // Without any credentials the method gives up quietly with false rather than
                    // throwing.
                    return false;
                }
            }

            try
            {
                /*
                 * Collect the tabular data of the sensor name column.  The values which will 
                 * be returned will have the instance parameter; so grab the first because we only have 
                 * one column in the table.
                 */
                if(log.isTraceEnabled()) log.trace("Contacting agent {0} for the tabular data at location {1}", new Object []{ipAddress, Capabilities.SINETICA_IP_THA_NAME});
                
                // Only the name column is requested, so each returned row is an array with a
                // single binding, whose OID includes the instance suffix needed to address that
                // row in the SET.
                final List<VariableBinding[]> names = getSnmpUtils().collectTabularDataAllRows(ipAddress, credentials, new OID []{ Capabilities.SINETICA_IP_THA_NAME });

                // The row count is logged only when a table came back, because names may be null.
                if(log.isDebugEnabled() && names != null)
                {
                    log.debug(MessageFormat.format("There were {0,Number} rows of tabular data at OID({1})", names.size(), Capabilities.SINETICA_IP_THA_NAME));
                }

                // check for empty or null
                if(names != null && !names.isEmpty())
                {
                    // the sensor id is 1-based; it must lie within the rows returned
                    if(sensorId > 0 && sensorId <= names.size())
                    {
                        // we need the OID for a particular table element for the set request
                        final OID instance = names.get(sensorId - 1)[0].getOid();

                        // create the new name as an Octet string
                        final OctetString newName = new OctetString(sensorName);

                        // For sensorId 3 the SET goes to the OID of the third row in the order the
                        // agent returned them, whatever that row's instance suffix is.
                        if(log.isTraceEnabled()) log.trace("Invoking SNMP SET on target({0}) using OID({1}) with the value \"{2}\"", new Object []{ipAddress, instance, newName });

                        // invoke the SnmpUtils SNMP SET operation
                        getSnmpUtils().setOidValue(ipAddress, credentials, instance, newName);
                        
                        // pause between the set and the verifying get
                        try
                        {
                            // Gives the agent time to apply the SET before the name is read back.
                            // If the sleep is interrupted, a warning is logged and the interrupt
                            // is restored for the caller.
                            Thread.sleep(500); // sleep for 500 ms.
                        }
                        catch(final InterruptedException ex)
                        {
                            log.warn("Thread interrupted during sleep between set and get operations");
                            Thread.currentThread().interrupt();
                        }
                        
                        // The read-back targets the same instance OID as the SET, so the
                        // comparison below checks the value just written.
                        if(log.isTraceEnabled()) log.trace("Contacting the agent at {0} to verify that the name has changed at instance {1}", new Object []{ipAddress, instance});
                        
                        // validate the set operation invoke a get request
                        final Variable var = getSnmpUtils().getOidValue(ipAddress, credentials, instance, instance.size());

                        // validate the set operation was successfully by comparing the request name to the
                        // agents assigned name
                        if(var != null)
                        {
                            // Traces the syntax code, whether it is an octet string, and the
                            // returned value.
                            if(log.isTraceEnabled()) log.trace(MessageFormat.format("Validation response: isOctetString? {0}, Syntax: {2,Number}, Value \"{1}\"", (var.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING), var.toString(), var.getSyntax()));
                            
                            // the agent reports exactly the requested name
                            if(var.equals(newName))
                            {
                                // An exact match confirms the rename with no further checks.
                                return true;
                            }
                            else
                            {
                                // the agent may report the name padded with trailing spaces
                                if(log.isTraceEnabled()) log.trace("The resulting octet string did not validate, attempting padding validation if the return variable is an octet string");
                                if(log.isTraceEnabled()) log.trace("The returned variable is type {1} ({0,Number}) with a value of \"{2}\"", new Object []{var.getSyntax(), var.getSyntaxString(), var.toString()});
                                
                                // check the return type of the variable
                                if(var.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING)
                                {
                                    // make the OctetString variable
                                    final OctetString varos = (OctetString)var;
                                    
                                    // compare against the requested name padded to the reported length
                                    if(varos.length() > newName.length())
                                    {
                                        // Builds the requested name padded with spaces to the
                                        // reported length; for a request of "Rack" and a 6-byte
                                        // reply, the candidate is "Rack" plus two spaces. Replies
                                        // no longer than the request skip this check and end in
                                        // the warning below.
                                        final StringBuilder oss = new StringBuilder(varos.length()).append(newName.toString());
                                        
                                        // Appends one space for each position from the requested
                                        // length up to the reported length.
                                        for(int i = newName.length(), j = varos.length(); i < j; i++)
                                        {
                                            oss.append(' ');
                                        }
                                        
                                        // validate
                                        if(var.equals(new OctetString(oss.toString())))
                                        {
                                            return true;
                                        }
                                    }
                                }
                                
                                // A mismatch is only logged; control falls through to the final
                                // return false.
                                log.warn("Attempted to set the environmental sensor name for {0} with sensorId({1,Number}) which corresponds to OID({2}); requested name \"{3}\" but the agent is reporting \"{4}\"", new Object [] {ipAddress, sensorId, instance, sensorName, var});
                            }
                        }
                        else
                        {
                            // A null read-back is treated as unconfirmed, and the method still
                            // ends with false.
                            log.warn("Attempted to set the environmental sensor name for {0} with sensorId({1}) which corresponds to OID({2}); the validation request returned a null value", new Object [] {ipAddress, sensorId, instance});
                        }
                    }
                    else
                    {
                        // Also reached for a sensorId of zero or below, because the range check
                        // above rejects those as well.
                        log.warn("The sensorId({0,Number}) is larger than the number of sensor retreived from the target {1}", new Object []{sensorId, ipAddress});
                    }
                }
                else
                {
                    // A null or empty name table means no row can be addressed, so nothing is set
                    // and the method returns false.
                    log.warn("The agent({0}) did not return any tabular data at address {1}", new Object []{ipAddress, Capabilities.SINETICA_IP_THA_NAME});
                }
            }
            catch(final SnmpProtocolException ex)
            {
                // The raw SNMP error text is logged at debug level, while the exception passed up
                // carries the message looked up through SnmpErrorUtils.
                if(log.isDebugEnabled()) log.debug("An error occurred setting the sensor name for {0}, error: {1}", new Object []{ipAddress, ex.getMessage()});
                
                throw new PluginApiActionException(SnmpErrorUtils.getI18nMessage(ex.getMessage()).getMessage(), ex);
            }
            catch(final UnknownHostException ex)
            {
                // Host resolution failures are rethrown as action exceptions that carry the
                // original message and cause.
                if(log.isDebugEnabled()) log.warn("An error occurred setting the sensor name for {0}, error: {1}", new Object []{ipAddress, ex.getMessage()});
                
                throw new PluginApiActionException(ex.getMessage(), ex);
            }
        }
        finally
        {
            // Pops the prefix pushed at entry on every exit path, including the returns inside the
            // nested try.
            ThreadLogger.popPrefix();
        }

        // Reached when no verification succeeded, so false means the new name could not be
        // confirmed on the agent.
        return false;
    }
}
