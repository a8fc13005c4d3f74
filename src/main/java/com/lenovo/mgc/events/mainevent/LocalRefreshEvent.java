/*
 * Adds a LeListItem list to MainEvent, assigned once in the constructor and returned by getItems
 * as the same reference.
 */
package com.lenovo.mgc.events.mainevent;

import com.lenovo.mgc.ui.base.list.LeListItem;

import java.util.List;

public class LocalRefreshEvent extends MainEvent {

	private List<LeListItem> items;

	public LocalRefreshEvent(String protocolClassName, long tag,
			List<LeListItem> items) {
		super(protocolClassName, tag);
		this.items = items;
	}

	public List<LeListItem> getItems() {
		return items;
	}
}
