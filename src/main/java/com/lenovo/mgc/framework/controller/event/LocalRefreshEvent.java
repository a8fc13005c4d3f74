/*
 * Event carrying locally held items for a protocol; the list content replaces its rows with them
 * and, the first time only, follows with a pull refresh.
 */
package com.lenovo.mgc.framework.controller.event;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.events.mainevent.MainEvent;

import java.util.List;

public class LocalRefreshEvent extends MainEvent {

	private List<IData> items;
	 
	public LocalRefreshEvent(String protocol, long tag, List<IData> items) {
		super(protocol, tag);
		this.items = items;
	}

	public List<IData> getItems() {
		return items;
	}
}
