/*
 * Immutable after construction; the class name is the only data the event carries.
 */
package com.lenovo.mgc.events.actionbar;

/**
 * An action bar button's event, with the class name of the screen it came from.
 */
public class ActionBarEvent {

	private String className;

	public ActionBarEvent(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
}
