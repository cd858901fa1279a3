/*
 * Stand-in for a Sinetica PDU: an SNMP v2c agent on 127.0.0.1 at the snmp.port setting (default
 * 161), answering its community only. It loads its objects from a text file (the argument, else the
 * shipped sinetica-pdu.txt) and keeps what SETs write while it runs.
 */
package com.cydavik.polaris.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SineticaPduStandIn implements CommandResponder {

	static final String COMMUNITY = "public";

	/** An outlet told to reboot (3) ends on (1). */
	private static final OID OUTLET_STATUS = new OID("1.3.6.1.4.1.3711.24.1.1.7.2.3.1.5");

	private final NavigableMap<OID, Variable> m_objects = new TreeMap<OID, Variable>();
	private Snmp m_snmp;

	/** One object a line: OID, type letter (s string, i integer, o OID), value; # starts a comment. */
	public SineticaPduStandIn(List<String> table) {
		for (String line : table) {
			String[] field = line.trim().split("\\s+", 3);
			if (field.length < 2 || field[0].startsWith("#")) {
				continue;
			}
			String value = field.length == 3 ? field[2] : "";
			m_objects.put(new OID(field[0]), switch (field[1]) {
				case "i" -> new Integer32(Integer.parseInt(value));
				case "o" -> new OID(value);
				default -> new OctetString(value);
			});
		}
	}

	public static List<String> shippedTable() throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				SineticaPduStandIn.class.getResourceAsStream("/sinetica-pdu.txt"), StandardCharsets.UTF_8))) {
			return reader.lines().collect(Collectors.toList());
		}
	}

	public void listen(int port) throws IOException {
		m_snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
		m_snmp.addCommandResponder(this);
		m_snmp.listen();
	}

	public void close() throws IOException {
		m_snmp.close();
	}

	@Override
	public synchronized <A extends Address> void processPdu(CommandResponderEvent<A> event) {
		PDU request = event.getPDU();
		if (request == null || !COMMUNITY.equals(new String(event.getSecurityName(), StandardCharsets.UTF_8))) {
			return; // another community gets no reply, as from a real agent
		}
		PDU response = new PDU();
		response.setType(PDU.RESPONSE);
		response.setRequestID(request.getRequestID());
		switch (request.getType()) {
			// A missing OID always gets noSuchObject, whereas a standard SNMP agent answers
			// noSuchInstance when the object type exists but that instance does not.
			case PDU.GET -> request.getVariableBindings().forEach(vb -> response.add(new VariableBinding(vb.getOid(),
					m_objects.getOrDefault(vb.getOid(), Null.noSuchObject))));
			case PDU.GETNEXT -> request.getVariableBindings().forEach(vb -> response.add(next(vb.getOid())));
			case PDU.GETBULK -> bulk(request, response);
			case PDU.SET -> set(request, response);
			default -> {
				return;
			}
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
			event.setProcessed(true);
		} catch (MessageException e) {
			System.err.println("Sinetica PDU stand-in: no answer sent: " + e.getMessage());
		}
	}

	private VariableBinding next(OID oid) {
		Map.Entry<OID, Variable> entry = m_objects.higherEntry(oid);
		return entry == null ? new VariableBinding(oid, Null.endOfMibView) : new VariableBinding(entry.getKey(), entry.getValue());
	}

	private void bulk(PDU request, PDU response) {
		List<? extends VariableBinding> vbs = request.getVariableBindings();
		int nonRepeaters = Math.min(Math.max(request.getNonRepeaters(), 0), vbs.size());
		for (int i = 0; i < nonRepeaters; i++) {
			response.add(next(vbs.get(i).getOid()));
		}
		OID[] cursors = vbs.subList(nonRepeaters, vbs.size()).stream().map(VariableBinding::getOid).toArray(OID[]::new);
		// Repetitions also stop once the response holds at least as many bindings as the table has
		// objects, whereas a standard agent is bounded by max-repetitions and the reply's size
		// limit.
		for (int r = 0; r < request.getMaxRepetitions() && cursors.length > 0 && response.size() < m_objects.size(); r++) {
			for (int i = 0; i < cursors.length; i++) {
				VariableBinding vb = next(cursors[i]);
				response.add(vb);
				cursors[i] = vb.getOid();
			}
		}
	}

	/** Checks every binding first: an object that does not exist, or a value of another syntax, fails the whole SET. */
	private void set(PDU request, PDU response) {
		List<? extends VariableBinding> vbs = request.getVariableBindings();
		vbs.forEach(response::add);
		for (int i = 0; i < vbs.size(); i++) {
			Variable current = m_objects.get(vbs.get(i).getOid());
			// Any existing object accepts a value of its own syntax, whereas a standard agent
			// refuses a SET on a read-only object with notWritable.
			int error = current == null ? PDU.noCreation
					: current.getSyntax() != vbs.get(i).getVariable().getSyntax() ? PDU.wrongType : PDU.noError;
			if (error != PDU.noError) {
				response.setErrorStatus(error);
				response.setErrorIndex(i + 1);
				return;
			}
		}
		for (VariableBinding vb : vbs) {
			boolean reboot = vb.getOid().startsWith(OUTLET_STATUS) && vb.getVariable().toInt() == 3;
			m_objects.put(vb.getOid(), reboot ? new Integer32(1) : vb.getVariable());
		}
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("snmp.port", 161);
		new SineticaPduStandIn(args.length > 0 ? Files.readAllLines(Path.of(args[0])) : shippedTable()).listen(port);
		System.out.println("Sinetica PDU stand-in listening on 127.0.0.1/" + port + ", community " + COMMUNITY
				+ "; stop it with Ctrl-C");
		Thread.currentThread().join();
	}
}
