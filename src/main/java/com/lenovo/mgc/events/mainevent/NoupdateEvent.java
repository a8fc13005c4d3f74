/*
 * MainEvent subclass with no state of its own; the constructor just delegates both arguments.
 */
package com.lenovo.mgc.events.mainevent;

public class NoupdateEvent extends MainEvent {
	public NoupdateEvent(String protocolClassName, long tag) {
		super(protocolClassName, tag);
	}
}
