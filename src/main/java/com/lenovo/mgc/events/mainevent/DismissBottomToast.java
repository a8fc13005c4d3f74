/*
 * Subclass of MainEvent that adds nothing; its constructor only forwards both arguments.
 */
package com.lenovo.mgc.events.mainevent;

public class DismissBottomToast extends MainEvent {

	public DismissBottomToast(String protocolClassName, long tag) {
		super(protocolClassName, tag);
	}

}
