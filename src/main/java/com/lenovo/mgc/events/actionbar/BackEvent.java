/*
 * Action-bar event that only forwards className to ActionBarEvent.
 */
package com.lenovo.mgc.events.actionbar;

public class BackEvent extends ActionBarEvent{

	public BackEvent(String className) {
		super(className);
	}
}
