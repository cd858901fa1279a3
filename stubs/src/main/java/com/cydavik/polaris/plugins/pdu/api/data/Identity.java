/* Stand-in for the host's plugin API: only the members that the plugin calls. */
package com.cydavik.polaris.plugins.pdu.api.data;

/** A PDU that the host manages; the host's factories tell what is on record for it. */
public record Identity(String name) {
}
