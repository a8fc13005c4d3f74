/*
 * Event carrying a protocol and tag plus a settable class-name string that defaults to
 * "AutoRefreshEvent"; the list content refreshes when it receives one.
 */
package com.lenovo.mgc.framework.controller.event;

import com.lenovo.mgc.events.mainevent.MainEvent;

public class AutoRefreshEvent extends MainEvent {

	private String className = "AutoRefreshEvent";
	
	public AutoRefreshEvent(String protocol, long tag) {
		super(protocol, tag);
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
	
}
