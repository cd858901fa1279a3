/* Stand-in for the host's PDU descriptor bean: only the members that the plugin calls. */
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseTypes;

import java.util.List;

public class Unit {
	private String manufacturer;
	private String model;
	private boolean isDefaultModel;
	private String name;
	private String description;
	private String contact;
	private String location;
	private String firmwareRevision;
	private String ipAddress;
	private Integer proxyIndex;
	private OperationalStatusTypes operationalStatus;
	private PhaseTypes phase;
	private List<Property> property;

	public String getManufacturer() { return manufacturer; }
	public String getModel() { return model; }
	public void setModel(String model) { this.model = model; }
	public boolean isIsDefaultModel() { return isDefaultModel; }
	public void setName(String name) { this.name = name; }
	public void setDescription(String description) { this.description = description; }
	public void setContact(String contact) { this.contact = contact; }
	public void setLocation(String location) { this.location = location; }
	public void setFirmwareRevision(String firmwareRevision) { this.firmwareRevision = firmwareRevision; }
	public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
	public void setProxyIndex(Integer proxyIndex) { this.proxyIndex = proxyIndex; }
	public void setOperationalStatus(OperationalStatusTypes status) { this.operationalStatus = status; }
	public PhaseTypes getPhase() { return phase; }
	public void setPhase(PhaseTypes phase) { this.phase = phase; }
	public void setProperty(List<Property> property) { this.property = property; }
}
