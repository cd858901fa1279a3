/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseTypes;

import java.io.InputStream;

public interface PduDescriptorFactory {
	/** A copy of the descriptor cached for the model, or null when none is. */
	PduDescriptor getCachedStaticPduDescriptor(String modelName);

	/** Reads descriptor XML, caches it under the model and returns a copy of it. */
	PduDescriptor updateStaticPduDescriptorCacheFromStream(String modelName, InputStream xml);

	PhaseTypes determinePhaseTypeFromInletInfo(PduDescriptor pduDescriptor);
}
