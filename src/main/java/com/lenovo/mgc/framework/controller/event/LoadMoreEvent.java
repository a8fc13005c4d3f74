/*
 * Event carrying a page of items for a protocol; the list content appends them to its rows when
 * the protocol matches.
 */
package com.lenovo.mgc.framework.controller.event;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.events.mainevent.MainEvent;

import java.util.List;

public class LoadMoreEvent extends MainEvent {

	private List<IData> items;
	
	public LoadMoreEvent(String protocol, long tag, List<IData> items) {
		super(protocol, tag);
		this.items = items;
	}

	public List<IData> getItems() {
		return items;
	}
}
