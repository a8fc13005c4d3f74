/*
 * Adds nothing of its own. It passes all four values straight to the events.mainevent class, so
 * both types expose the same fields.
 */
package com.lenovo.mgc.framework.controller.event;

/**
 * The events.mainevent one under this package, for the controllers of this package.
 */
public class RequestFailEvent extends com.lenovo.mgc.events.mainevent.RequestFailEvent {

	public RequestFailEvent(String protocol, long tag, int type, String message) {
		super(protocol, tag, type, message);
	}
}
