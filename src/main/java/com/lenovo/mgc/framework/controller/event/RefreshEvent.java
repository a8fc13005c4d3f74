/*
 * Event carrying items for a protocol; the list content replaces all its rows with them and turns
 * auto loading back on.
 */
package com.lenovo.mgc.framework.controller.event;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.events.mainevent.MainEvent;

import java.util.List;

public class RefreshEvent extends MainEvent {

	private List<IData> items;
	
	public RefreshEvent(String protocol, long tag, List<IData> items) {
		super(protocol, tag);
		this.items = items;
	}

	public List<IData> getItems() {
		return items;
	}
}
