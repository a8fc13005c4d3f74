/*
 * Action-bar event that only forwards className to ActionBarEvent.
 */
package com.lenovo.mgc.events.actionbar;

public class SubmitEvent extends ActionBarEvent{

	public SubmitEvent(String className) {
		super(className);
	}
	
}
