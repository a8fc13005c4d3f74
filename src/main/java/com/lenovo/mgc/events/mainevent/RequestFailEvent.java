/*
 * Adds a failure type and a message to the protocol and tag from MainEvent. Every value is fixed
 * at construction, and the type is not checked.
 */
package com.lenovo.mgc.events.mainevent;

/**
 * A request that failed: its protocol and tag, a failure type and the message to show.
 */
public class RequestFailEvent extends MainEvent {

	private int type;
	private String message;

	public RequestFailEvent(String protocol, long tag, int type, String message) {
		super(protocol, tag);
		this.type = type;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
