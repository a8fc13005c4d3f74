/*
 * An immutable pair fixed at construction. Subclasses pass both values through super, so every
 * list event can be matched to its request by protocol and tag.
 */
package com.lenovo.mgc.events.mainevent;

/**
 * Base of the list events: the protocol the request went to and the tag it was sent with.
 */
public class MainEvent {

	private String protocol;
	private long tag;

	public MainEvent(String protocol, long tag) {
		this.protocol = protocol;
		this.tag = tag;
	}

	public String getProtocol() {
		return protocol;
	}

	public long getTag() {
		return tag;
	}
}
