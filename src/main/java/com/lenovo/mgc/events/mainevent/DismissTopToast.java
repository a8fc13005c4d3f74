/*
 * Adds no state to MainEvent and passes its two constructor arguments upward.
 */
package com.lenovo.mgc.events.mainevent;

public class DismissTopToast extends MainEvent {

	public DismissTopToast(String protocolClassName, long tag) {
		super(protocolClassName, tag);
	}

}
