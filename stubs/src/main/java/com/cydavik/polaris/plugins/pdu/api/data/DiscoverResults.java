/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api.data;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;

public record DiscoverResults(Constants.DiscoverStatusEnum status, boolean supported, String modelName,
		OperationalStatusTypes operationalStatus) {
}
