/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseTypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jakarta.xml.bind.JAXB;

/** The host's descriptor cache: each caller gets a copy of its own, so two polls never share one. */
public abstract class AbstractPduDescriptorFactory implements PduDescriptorFactory {
	private static final PduDescriptorFactory s_instance = new AbstractPduDescriptorFactory() {};

	private final Map<String, PduDescriptor> m_cache = new ConcurrentHashMap<String, PduDescriptor>();

	public static PduDescriptorFactory getInstance() {
		return s_instance;
	}

	@Override
	public PduDescriptor getCachedStaticPduDescriptor(String modelName) {
		PduDescriptor cached = m_cache.get(modelName);
		return cached == null ? null : copy(cached);
	}

	@Override
	public PduDescriptor updateStaticPduDescriptorCacheFromStream(String modelName, InputStream xml) {
		PduDescriptor descriptor = JAXB.unmarshal(xml, PduDescriptor.class);
		m_cache.put(modelName, descriptor);
		return copy(descriptor);
	}

	@Override
	public PhaseTypes determinePhaseTypeFromInletInfo(PduDescriptor pduDescriptor) {
		if (pduDescriptor.getInlets() == null) {
			return null;
		}
		Set<LineIdentifiers> lines = EnumSet.noneOf(LineIdentifiers.class);
		for (Inlet inlet : pduDescriptor.getInlets().getInlet()) {
			if (inlet.getPoles() != null) {
				for (InletPole pole : inlet.getPoles().getPole()) {
					lines.add(pole.getLine());
				}
			}
		}
		return lines.containsAll(EnumSet.of(LineIdentifiers.L1, LineIdentifiers.L2, LineIdentifiers.L3))
				? PhaseTypes.THREE_PHASE : PhaseTypes.SINGLE_PHASE;
	}

	private static PduDescriptor copy(PduDescriptor descriptor) {
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		JAXB.marshal(descriptor, xml);
		return JAXB.unmarshal(new ByteArrayInputStream(xml.toByteArray()), PduDescriptor.class);
	}
}
