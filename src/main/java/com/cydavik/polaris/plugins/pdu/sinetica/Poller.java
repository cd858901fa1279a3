package com.cydavik.polaris.plugins.pdu.sinetica;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.ActivePowerMeter;
import com.cydavik.polaris.data.pdudescriptor.ApparentPowerMeter;
import com.cydavik.polaris.data.pdudescriptor.CurrentMeter;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.InletPoleMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPoles;
import com.cydavik.polaris.data.pdudescriptor.Inlets;
import com.cydavik.polaris.data.pdudescriptor.Outlets;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Property;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.types.InletType;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.utils.PduDescriptorHelper;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractPduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.pdu.core.AbstractPduPoller;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Sinetica poller class.
 * getStaticPduDescriptor and getDynamicPduDescriptor are used when creating the
 * PDU descriptor
 * 
 */
@SuppressWarnings("unused")
public class Poller extends AbstractPduPoller {
	
	/** Log category used as the thread logger prefix */
	private static final String LOG4J_CATEGORY = "Polaris.Sinetica.Plugin";
	/** A default model name used when no model-specific descriptor exists */
	public static final String PDU_DEFAULT_MODEL_NAME = "Sinetica-Default";
	
	public static final int LINE1 = 1;
	public static final int LINE2 = 2;
	public static final int LINE3 = 3;

	/**
	 * Polls the PDU identified by the target and returns the poll results.
	 */
	@Override
	public PollResults doPoll(Identity target) {
		// Every path below, including early returns and exceptions, runs the finally block, so
		// this prefix is always popped.
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		
		PollResults retVal = new PollResults();
		// Unknown is only a starting value; each return below first sets a definite status.
		retVal.setPollStatus(Constants.PollStatusEnum.Unknown);
		
		try {
			IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
			String targetIpAddress = identityFactory.getIpAddress(target);
			
			final ThreadLogger log = ThreadLogger.getLogger(getClass());
			if(log.isInfoEnabled()) {
				log.info(
					"doPoll: " + 
					Poller.class.getName() + ".doPoll() for target " + 
					target.toString() + " : " +
					targetIpAddress);
			}
			
			String pduModel = identityFactory.getModelName(target);
			if(pduModel == null) {
				log.error("Failed to perform poll of system " + target.toString() + " reason: Unable to retrieve model name");
				retVal.setPollStatus(Constants.PollStatusEnum.Failed);
				return retVal;
			}
			
			/* Get the credentials for system */
			AccountFactory accountFactory = AbstractAccountFactory.getInstance();
			Credentials credentials = null;
			try {
				// SNMPv3 credentials are tried first. If this lookup throws, the SNMP fallback
				// below is not tried and credentials stay null.
				credentials = 
					accountFactory.getCredentials(
						AccountFactory.AccountType.SNMPV3, 
						target);
				
				// Falls back to SNMP credentials only when no SNMPv3 account exists for the
				// target.
				if(credentials == null)
					credentials = 
						accountFactory.getCredentials(
							AccountFactory.AccountType.SNMP, 
							target);
			}
			catch (PluginApiPersistenceException e) {
				log.error("PluginApiPersistenceException while attempting to retreive PDU " + AccountFactory.AccountType.SNMP + " credentials", e);
			}
			
			if(credentials == null) {
				log.error("Failed to perform poll of system " + target.toString() + " reason: Failed to retrieve credentials");
				// Missing credentials get their own status, distinct from the generic Failed used
				// for model or descriptor problems.
				retVal.setPollStatus(Constants.PollStatusEnum.Failed_NoCredentials);
				return retVal;
			}
			
			log.info("doPoll: successfully retrieved credentials for system " + target.toString());
			
			// For a default model this also fetches credentials and queries the device itself, so
			// the system level info is collected twice in one doPoll.
			PduDescriptor pduDescriptor = getDynamicPduDescriptor(pduModel, target);
			if(pduDescriptor == null) {
				log.error("Failed to perform poll of system " + target.toString() + " reason: Failed to retrieve system's PduDescriptor");
				retVal.setPollStatus(Constants.PollStatusEnum.Failed);
				return retVal;
			}
			/* Get the proxy port number for the device. */
			Integer proxyPort = identityFactory.getProxyIndex(target);
			
			/* Poll the PDU */
			SineticaDataCollector dataCollector = new SineticaDataCollector();
			
			/* 
			 * Collect the system level info. A null or empty map means
			 * nothing could be collected. 
			 */
			Map<String, String> collectedSystemInfo = dataCollector.collectSystemLevelInfo(targetIpAddress, credentials, proxyPort);
			// An empty map is treated the same as null: nothing usable was collected.
			if (collectedSystemInfo == null || collectedSystemInfo.size() <= 0) {
				/* Something went wrong with the poll; report the PDU as having lost communication. */
				log.error("Failed to retrieve system level info from " + targetIpAddress);
				// The status stays Success so the descriptor is still returned and carries
				// LOSTCOMM. IP address and proxy index are set so the unit can still be
				// identified.
				retVal.setPollStatus(Constants.PollStatusEnum.Success);
				pduDescriptor.getUnit().setProxyIndex(proxyPort);
				pduDescriptor.getUnit().setIpAddress(targetIpAddress);
				pduDescriptor.getUnit().setOperationalStatus(OperationalStatusTypes.LOSTCOMM);
				retVal.setPduDescriptor(pduDescriptor);
				return retVal;
			}

			if(log.isInfoEnabled()) {
				log.info("doPoll: Have base PDU descriptor, " +
						"manufacturer: " + pduDescriptor.getUnit().getManufacturer() + ", " +
						"model: " + pduDescriptor.getUnit().getModel());
			}

			pduDescriptor.getUnit().setIpAddress(targetIpAddress);
			
			/* Update the pdu descriptor with the system data. */
			populatePduDescriptor(target, pduDescriptor, collectedSystemInfo, credentials);
			
			retVal.setPduDescriptor(pduDescriptor);
			retVal.setPollStatus(Constants.PollStatusEnum.Success);
			
			log.info("Poll of PDU at " + targetIpAddress + " completed successfully.");
		}
		finally {
			ThreadLogger.popPrefix();
		}
		
		return retVal;
	}

	/**
	 * Returns PDU descriptor that is based on the static model definition.
	 */
	@Override
	public PduDescriptor getStaticPduDescriptor(String modelName) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		
		try {
			final ThreadLogger log = ThreadLogger.getLogger(getClass());
	
			PduDescriptorFactory pduDescriptorFactory = AbstractPduDescriptorFactory.getInstance(); 
			
			// Cache entries are keyed by the requested model name.
			PduDescriptor retVal = pduDescriptorFactory.getCachedStaticPduDescriptor(modelName);
			
			/* See if we have cache entries for the model name. If so, use those,
			 * otherwise load them from the descriptor xml file.
			 */
			if (retVal == null) {
				// Model descriptors are looked up on this class's classpath as
				// pduDescriptors/<model>.xml.
				InputStream inputStream = getClass().getClassLoader().getResourceAsStream("pduDescriptors/" + modelName + ".xml");
				if (inputStream == null) {
					log.info("Plugin does not contain a PDU descriptor XML document for model " + modelName + ", checking for default descriptor");
					inputStream = getClass().getClassLoader().getResourceAsStream("pduDescriptors/" + Poller.PDU_DEFAULT_MODEL_NAME + ".xml");
					if(inputStream == null) 
						log.error("Plugin does not contain a PDU descriptor XML document for model " + Poller.PDU_DEFAULT_MODEL_NAME);
					else
						log.warn("Using default PDU descriptor for PDU model " + modelName);
				}
				
				if(inputStream != null) {
					// The stream is cached under the requested model name even when it is the
					// default file, so later calls for that model hit the cache.
					retVal = AbstractPduDescriptorFactory.getInstance().updateStaticPduDescriptorCacheFromStream(modelName, inputStream);
				}
			}
			
			/* If the model is the default model, set the model of the PDU in descriptor to be the given model name */
			if(retVal != null && retVal.getUnit().isIsDefaultModel()) {
				// A default descriptor reports the requested model name rather than the default
				// name.
				retVal.getUnit().setModel(modelName);
			}
			
			return retVal;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/**
	 * Return a PDU descriptor that contains all of the dynamic elements 
	 * including inlets, outlets.
	 */
	@Override
	public PduDescriptor getDynamicPduDescriptor(String pduModelName, Identity target) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		
		try {
			final ThreadLogger log = ThreadLogger.getLogger(getClass());
			
			if(log.isDebugEnabled()) {
				log.debug(
				"getDynamicPduDescriptor: " +
				"model name: " + pduModelName);
			}
			
			/* 
			 * The PDU Description XML File contains the static structure 
			 * of inlets, outlets and their capabilities
			 */
			PduDescriptor pduDescriptor = 
				getStaticPduDescriptor(pduModelName);
			
			if(pduDescriptor == null) {
				log.error("Failed to unmarshall static PDU descriptor XML file for model: " + pduModelName);
				// Callers treat null as failure; doPoll reports Failed.
				return null;
			}

			log.info("doPoll: Have static PDU descriptor, " +
					"manufacturer: " + pduDescriptor.getUnit().getManufacturer() + ", " +
					"model: " + pduDescriptor.getUnit().getModel());
			
			if (log.isDebugEnabled()) {
				log.debug("getDynamicPduDescriptor: successfully generated base pdu descriptor...");
			}
			
			/* If the model is not the default model, skip ahead */
			if(!pduDescriptor.getUnit().isIsDefaultModel())
				return pduDescriptor;
			
			/* Get the credentials for system */
			AccountFactory accountFactory = AbstractAccountFactory.getInstance();
			Credentials credentials = null;
			try {
				// Same SNMPv3-then-SNMP order as doPoll. A thrown lookup also skips the fallback
				// here.
				credentials = 
					accountFactory.getCredentials(
						AccountFactory.AccountType.SNMPV3, 
						target);
				
				if(credentials == null)
					credentials = 
						accountFactory.getCredentials(
							AccountFactory.AccountType.SNMP, 
							target);
			}
			catch (PluginApiPersistenceException e) {
				log.error("PluginApiPersistenceException while attempting to retreive PDU " + AccountFactory.AccountType.SNMP + " credentials", e);
			}
			
			if(credentials == null) {
				log.error("Failed to retrieve credentials.");
				return null;
			}
			
			if (log.isInfoEnabled()) {
				log.info("getDynamicPduDescriptor: successfully retrieved credentials for system " + target.toString());
			}
			
			String targetIpAddress = AbstractIdentityFactory.getInstance().getIpAddress(target);
			
			IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
			Integer proxyPort = identityFactory.getProxyIndex(target);
			
			/* Poll the PDU */
			SineticaDataCollector dataCollector = new SineticaDataCollector();
			
			/* 
			 * Collect the system level info. A null or empty map means
			 * nothing could be collected. 
			 */
			Map<String, String> collectedSystemInfo = dataCollector.collectSystemLevelInfo(targetIpAddress, credentials, proxyPort);
			// Without system info, the static descriptor is returned without the dynamic inlets,
			// outlets or environment meters.
			if (collectedSystemInfo == null || collectedSystemInfo.size() <= 0) {
				log.error("getDynamicPduDescriptor: Failed to retrieve system level information via SNMP.");
				return pduDescriptor;
			}
			
			if(log.isInfoEnabled()) {
				log.info("getDynamicPduDescriptor: Have static PDU descriptor, " +
						"manufacturer: " + pduDescriptor.getUnit().getManufacturer() + ", " +
						"model: " + pduDescriptor.getUnit().getModel());
				
				if (log.isDebugEnabled()) {
					log.debug("getDynamicPduDescriptor: successfully generated base pdu descriptor...");
				}
			}
			/* Create Inlet Info */
			if (log.isDebugEnabled()) {
				log.debug("getDynamicPduDescriptor: adding inlets to dynamic PDU descriptor...");
			}
			// Inlets must be in place before the phase type is derived at the end of this method.
			addInletsToDynamicPduDescriptor(pduDescriptor, collectedSystemInfo);
			
			
			// Collect Outlet Data
			SnmpOutletTableCollector collector = new SnmpOutletTableCollector();
			Outlets collectedOutlets = collector.getOutlets(targetIpAddress, credentials, proxyPort);
			// A failed outlet collection is only a warning. The call below then leaves the
			// descriptor's outlets unchanged.
			if (collectedOutlets == null || collectedOutlets.getOutletCount() == 0) {
				log.warn("Failed to retrieve outlet info from " + targetIpAddress + ", proceeding with dynamic PDU descriptor generation");
			}
			addOutletsToDynamicPduDescriptor(pduDescriptor, collectedOutlets);
			
			// Collect Env Meters Data
			EnvMeterTableCollector envMeterTableCollector = new EnvMeterTableCollector();
			// Unlike the other collectors, this one is not given the proxy port.
			List<EnvMeterEntry> envMeters = envMeterTableCollector.collect(targetIpAddress, credentials);
			if (envMeters == null || envMeters.size() == 0)
				log.warn("Failed to retrieve Env Meters " + targetIpAddress);
			EnvMeterUtil envMeterUtil = new EnvMeterUtil();
			envMeterUtil.addEnvMeters(pduDescriptor, envMeters);
			
			/* if phase type is not set by user, set it using the inlet info */
			if(pduDescriptor.getUnit().getPhase() == null) {
				pduDescriptor.getUnit().setPhase(AbstractPduDescriptorFactory.getInstance().determinePhaseTypeFromInletInfo(pduDescriptor));
			}
			
			return pduDescriptor;			
		}
		finally {
			ThreadLogger.popPrefix();
		}		
	}

	private void addOutletsToDynamicPduDescriptor(PduDescriptor pduDescriptor,
			Outlets collectedOutlets) {
		final ThreadLogger log = ThreadLogger.getLogger(getClass());
		// Null or zero outlets leave any outlets already on the descriptor in place.
		if(collectedOutlets == null || collectedOutlets.getOutletCount() == 0) { 
			log.info("addOutletsToDynamicPduDescriptor: No collected outlet info to add, skipping...");
			return;
		}
		
		pduDescriptor.setOutlets(collectedOutlets);
	}

	/**
	 * Construct a single inlet with one pole and its power and current
	 * meters, and set it on the descriptor.
	 * 
	 * @param pduDescriptor	descriptor that receives the inlet
	 * @param collectedSystemInfo	system level info collected from the PDU
	 */
	private void addInletsToDynamicPduDescriptor(
			PduDescriptor pduDescriptor,
			Map<String, String> collectedSystemInfo) {
		
		// Builds exactly one inlet, ordinal 1 and label I1, with a single pole. Any inlets already
		// on the descriptor are replaced.
		Inlets inlets = new Inlets();
		Inlet inlet = new Inlet();
		
		// Set the inlet label, ordinal, and type to UNKNOWN
		inlet.setOrdinal(1);
		inlet.setLabel("I1");
		inlet.setType(InletType.UNKNOWN);
		
		InletPoles poles = new InletPoles();
		
		InletMeters iMeters = new InletMeters();
		ApparentPowerMeter aMeter = new ApparentPowerMeter();
		// Apparent power, active power and current meters all use two decimal digits.
		aMeter.setDecimalDigits(2);
		iMeters.setApparentPowerMeter(aMeter);
		
		ActivePowerMeter actMeter = new ActivePowerMeter();
		actMeter.setDecimalDigits(2);
		iMeters.setActivePowerMeter(actMeter);
		
		inlet.setMeters(iMeters);
		
		// Add a single pole - assume its L1
		InletPole pole = PduDescriptorHelper.createInletPole(LINE1);
		InletPoleMeters meters = new InletPoleMeters();
		
		CurrentMeter cMeter = new CurrentMeter();
		cMeter.setDecimalDigits(2);
		meters.setCurrentMeter(cMeter);
		pole.setMeters(meters);
		
		poles.addPole(pole);
		inlet.setPoles(poles);
		inlets.addInlet(inlet);
		pduDescriptor.setInlets(inlets);
	}

	/**
	 * Construct a PDU model based upon the information collected from 
	 * the PDU
	 * 
	 * @param pduDescriptor	descriptor to fill with the collected data
	 * @param collectedSystemInfo	system level info collected from the PDU
	 */
	private void populatePduDescriptor(Identity target, 
			PduDescriptor pduDescriptor, 
			Map<String, String> collectedSystemInfo, 
			Credentials credentials) {
		final ThreadLogger log = ThreadLogger.getLogger(getClass());

		if (log.isDebugEnabled()) {
			log.debug("populatePduDescriptor: collected system info map: "
					+ collectedSystemInfo);
		}

		String targetIpAddress = AbstractIdentityFactory.getInstance().getIpAddress(target);
		
		IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
		Integer proxyIndex = identityFactory.getProxyIndex(target);
		
		/* Update the poll time */
		pduDescriptor.setPollTime(new Date());
		
		/* Set the operational status code to OK if we get here */
		pduDescriptor.getUnit().setOperationalStatus(OperationalStatusTypes.OK);
		
		pduDescriptor.getUnit().setProxyIndex(proxyIndex);
		
		// Holds the single SNMP.ModelName property. setProperty below replaces the unit's whole
		// property list with it.
		List<Property> properties = new ArrayList<Property>(1);

		Property model = new Property();
		model.setName("SNMP.ModelName");
		// A missing model key stores a null value in the property.
		model.setValue(collectedSystemInfo.get(SineticaDataCollector.KEY_SINETICA_PDU_MODEL));
		properties.add(model);
		
		pduDescriptor.getUnit().setProperty(properties);		
		
		pduDescriptor.getUnit().setName(collectedSystemInfo.get(SineticaDataCollector.KEY_SINETICA_PDU_NAME));
		
		pduDescriptor.getUnit().setContact(collectedSystemInfo.get("sysContact"));
		
		pduDescriptor.getUnit().setLocation(collectedSystemInfo.get("sysLocation"));
		
		pduDescriptor.getUnit().setDescription(collectedSystemInfo.get("sysDescr"));
		
		/* Use substring as firmware version is part of sysDescr data */
		String firmwareVersion = collectedSystemInfo.get("sysDescr");
		// Takes the seven characters at indexes 33 to 39 of sysDescr as the firmware revision; a
		// missing or shorter sysDescr leaves the revision unset.
		if (firmwareVersion != null && firmwareVersion.length() >= 40)
			pduDescriptor.getUnit().setFirmwareRevision(firmwareVersion.substring(33, 40));
		
		// Expects the descriptor to already have inlets, either from the static XML or from
		// addInletsToDynamicPduDescriptor.
		populateInletInfo(collectedSystemInfo, pduDescriptor);
		
		SnmpOutletTableCollector collector = new SnmpOutletTableCollector();
		// Outlets are collected again on every poll. Null keeps the previous outlets, while a
		// non-null but empty result still replaces them.
		Outlets collectedOutlets = collector.getOutlets(targetIpAddress, credentials, proxyIndex);
		if (collectedOutlets != null)
			populateOutletInfo(collectedOutlets, pduDescriptor);
		
		// Collect Env Meters Data
		EnvMeterTableCollector envMeterTableCollector = new EnvMeterTableCollector();
		List<EnvMeterEntry> envMeters = envMeterTableCollector.collect(targetIpAddress, credentials);
		if (envMeters == null || envMeters.size() == 0)
			log.warn("Failed to retrieve Env Meters " + targetIpAddress);
		EnvMeterUtil envMeterUtil = new EnvMeterUtil();
		// Env meters are passed on even when the list is null or empty.
		envMeterUtil.populateEnvMeterInfo(pduDescriptor, envMeters);
	}

	private static void populateOutletInfo(Outlets collectedOutlets,
			PduDescriptor pduDescriptor) {
		final ThreadLogger log = ThreadLogger.getLogger(Poller.class);
		
		if (log.isDebugEnabled()) {
			log.debug("populateOutletInfo: populating outlet info...");
		}
		pduDescriptor.setOutlets(collectedOutlets);
	}

	private static void populateInletInfo(Map<String, String> collectedSystemInfo,
			PduDescriptor pduDescriptor) {
		final ThreadLogger log = ThreadLogger.getLogger(Poller.class);

		if (log.isDebugEnabled()) {
			log.debug("populateInletInfo: populating inlet info...");
		}
		// Any inlet without meters, power meters or poles ends the whole method, so later inlets
		// are skipped too.
		for(Inlet inlet:pduDescriptor.getInlets().getInlet()) {			
			InletMeters meters = inlet.getMeters();			
			if (meters == null)
				return;
						
			ApparentPowerMeter aPMeter = meters.getApparentPowerMeter();
			ActivePowerMeter actPMeter = meters.getActivePowerMeter();
			if (aPMeter == null || actPMeter == null)
				return;
			
			// Power values are reported in tenths
			double apparentPower = 0.0;
			double activePower = 0.0;
			// A missing value text leaves that power at 0.0, and a 0.0 reading is still added. A
			// parse failure of either value skips both power readings, but the pole loop below
			// still runs.
			try {
				String valueText;
				valueText = collectedSystemInfo.get(SineticaDataCollector.KEY_SINETICA_PDU_ACTIVE_POWER);
				if (valueText != null) {
					activePower = Integer.parseInt(valueText) / 10.0;
				}
				
				valueText = collectedSystemInfo.get(SineticaDataCollector.KEY_SINETICA_PDU_APPARENT_POWER);
				if (valueText != null) {
					apparentPower = Integer.parseInt(valueText) / 10.0;
				}

				aPMeter.setAvailable(true);
				ReadingValue rValue = new ReadingValue();
				rValue.setValue(apparentPower);
				aPMeter.addReadingValues(rValue);
				
				actPMeter.setAvailable(true);
				rValue = new ReadingValue();
				rValue.setValue(activePower);
				actPMeter.addReadingValues(rValue);
			} catch (NumberFormatException nfe) {
				log.warn("Invalid number in ApparentPower, Active Power, Current setting default value=0.0", nfe);
			}

			double current = 0.0;
			String valueText;
			
			if(inlet.getPoles() == null)
				return;
			
			for (InletPole inletPole : inlet.getPoles().getPole()) {
				/* set L1 current to its meter */
				if (inletPole.getLine().equals(LineIdentifiers.L1)) {
					valueText = collectedSystemInfo.get(SineticaDataCollector.KEY_SINETICA_PDU_L1_CURRENT);
					if (valueText != null) {
						try {
							current = Double.parseDouble(valueText) / 10;
						}
						catch (NumberFormatException nfe) {
							log.warn("Invalid number in L1 current, setting default value=0.0",
									nfe);
							// Skips to the next pole, so no reading is added and availability is
							// not changed for this pole.
							continue;
						}
					}
					
					
					InletPoleMeters inletPoleMeters = inletPole.getMeters();
					
					// A pole without meters or without a current meter ends the whole method, not
					// just this pole.
					if(inletPoleMeters == null)
						return;
					
					CurrentMeter currentMeter = inletPoleMeters.getCurrentMeter();
					
					if(currentMeter == null)
						return;
					
					// If the current from the PDU is -1, the current meter 
					// is not available...
					if (current >= 0) {
						if (log.isDebugEnabled()) {
							log.debug("populateInletInfo: Found Meter.. Setting Current to " + current + " Amps");
						}
		
						currentMeter.setAvailable(true);
						ReadingValue rValue = new ReadingValue();
						rValue.setValue(current);
						currentMeter.addReadingValues(rValue);
					}
					else
						currentMeter.setAvailable(false);
				}					
				else if (inletPole.getLine().equals(LineIdentifiers.L2)) {
					/* TODO: Do L2 current */
				}
				else if (inletPole.getLine().equals(LineIdentifiers.L3)) {
					/* TODO: Do L3 current */
				}
				else if (inletPole.getLine().equals(LineIdentifiers.NEUTRAL)) {
					// Do nothing for now
				}
				else if (inletPole.getLine().equals(LineIdentifiers.GND)) {
					// Do nothing for now
				}
				else
					log.warn("Unexpected PDU line identifier, skipping line: " + inletPole.getLine()); 
			}
		}
	}
}
