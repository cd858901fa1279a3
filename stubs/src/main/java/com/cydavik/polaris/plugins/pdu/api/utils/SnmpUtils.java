/*
 * Stand-in for the host's SNMP utility: only the members that the plugin calls, doing real SNMP
 * v1/v2c requests through snmp4j. Requests go to the UDP port of the snmp.port setting (default 161).
 */
package com.cydavik.polaris.plugins.pdu.api.utils;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

public class SnmpUtils {

	private final Snmp m_snmp;

	public SnmpUtils(Snmp snmp) {
		m_snmp = snmp;
	}

	/** A v2c target at the address, with the community that the credentials carry. */
	public static Target credentialsToTarget(Snmp snmp, Credentials credentials, String ipAddress) {
		CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
				new UdpAddress(ipAddress + "/" + Integer.getInteger("snmp.port", 161)),
				new OctetString(credentials.getUserName()));
		target.setVersion(SnmpConstants.version2c);
		return target;
	}

	public static void setTargetTimeoutAndRetries(Target target, SnmpApiConstants.RequestType requestType) {
		target.setTimeout(1000);
		target.setRetries(1);
	}

	public static TableUtils getTableWalker(Snmp snmp) {
		return new TableUtils(snmp, new DefaultPDUFactory(PDU.GETBULK));
	}

	/**
	 * One request of the given PDU type. Answer i is stored as text under the name of request
	 * binding i, when it lies under the requested OID.
	 */
	public Map<String, String> collectScalarData(String ipAddress, Credentials credentials,
			VariableBinding[] varbinds, Map<VariableBinding, String> names, int pduType) throws SnmpProtocolException {
		PDU request = new PDU();
		request.setType(pduType);
		for (VariableBinding vb : varbinds) {
			request.add(new VariableBinding(vb.getOid()));
		}
		PDU response = send(ipAddress, credentials, request, true);
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < varbinds.length && i < response.size(); i++) {
			VariableBinding answer = response.get(i);
			if (!answer.isException() && answer.getOid().startsWith(varbinds[i].getOid())) {
				values.put(names.get(varbinds[i]), answer.getVariable().toString());
			}
		}
		return values;
	}

	/** Walks the columns, one array of bindings a row; empty when nothing came back. */
	public List<VariableBinding[]> collectTabularDataAllRows(String ipAddress, Credentials credentials, OID[] columns) {
		List<VariableBinding[]> rows = new ArrayList<VariableBinding[]>();
		for (TableEvent event : getTableWalker(m_snmp).getTable(target(credentials, ipAddress), columns, null, null)) {
			if (!event.isError() && event.getColumns() != null) {
				rows.add(event.getColumns());
			}
		}
		return rows;
	}

	/** Reads column.row of each column into values, under the name of the column's binding. */
	public void collectTabularDataSpecificRow(String ipAddress, Credentials credentials, OID[] columns, int row,
			Map<VariableBinding, String> names, Map<String, String> values) {
		PDU request = new PDU();
		for (OID column : columns) {
			request.add(new VariableBinding(new OID(column).append(row)));
		}
		try {
			PDU response = send(ipAddress, credentials, request, true);
			for (int i = 0; i < columns.length && i < response.size(); i++) {
				if (!response.get(i).isException()) {
					values.put(names.get(new VariableBinding(columns[i])), response.get(i).getVariable().toString());
				}
			}
		} catch (SnmpProtocolException e) {
			// nothing of the row is known
		}
	}

	/** A GET of the OID, giving null on an agent error. */
	public Variable getOidValue(String ipAddress, Credentials credentials, OID oid, int scopeLength)
			throws SnmpProtocolException {
		return getOidValue(ipAddress, credentials, oid, scopeLength, true, false);
	}

	/**
	 * A GET, or a GETNEXT when get is false. An answer that does not share the first scopeLength
	 * sub-ids with the request is out of scope. An agent error or an out-of-scope answer throws
	 * when throwOnError is set, and gives null otherwise.
	 */
	public Variable getOidValue(String ipAddress, Credentials credentials, OID oid, int scopeLength, boolean get,
			boolean throwOnError) throws SnmpProtocolException {
		PDU request = new PDU();
		request.setType(get ? PDU.GET : PDU.GETNEXT);
		request.add(new VariableBinding(oid));
		PDU response = send(ipAddress, credentials, request, false);
		VariableBinding answer = response.get(0);
		String error = response.getErrorStatus() != PDU.noError ? response.getErrorStatusText()
				: answer.isException() ? answer.getVariable().toString() : null;
		if (error == null && answer.getOid().leftMostCompare(scopeLength, oid) == 0) {
			return answer.getVariable();
		}
		if (!throwOnError) {
			return null;
		}
		if (error != null) {
			throw new SnmpProtocolException(error);
		}
		throw new SnmpResultOutOfScopeException(answer.getOid() + " is out of the scope of " + oid);
	}

	public void setOidValue(String ipAddress, Credentials credentials, OID oid, Variable value)
			throws SnmpProtocolException, UnknownHostException {
		PDU request = new PDU();
		request.setType(PDU.SET);
		request.add(new VariableBinding(oid, value));
		send(ipAddress, credentials, request, true);
	}

	private Target target(Credentials credentials, String ipAddress) {
		Target target = credentialsToTarget(m_snmp, credentials, ipAddress);
		setTargetTimeoutAndRetries(target, SnmpApiConstants.RequestType.SNMP_READ);
		return target;
	}

	/** Sends the request and waits for its answer; a timeout always throws, an error status when asked. */
	private PDU send(String ipAddress, Credentials credentials, PDU request, boolean throwOnErrorStatus)
			throws SnmpProtocolException {
		ResponseEvent<?> event;
		try {
			event = m_snmp.send(request, target(credentials, ipAddress));
		} catch (IOException e) {
			throw new SnmpProtocolException(e.getMessage());
		}
		PDU response = event.getResponse();
		if (response == null) {
			throw new SnmpProtocolException("Request to " + ipAddress + " timed out");
		}
		if (response.getErrorStatus() != PDU.noError && throwOnErrorStatus) {
			throw new SnmpProtocolException(response.getErrorStatusText());
		}
		return response;
	}
}
