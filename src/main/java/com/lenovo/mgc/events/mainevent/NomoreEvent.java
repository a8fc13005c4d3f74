/*
 * Adds the page's items and the request kind to the protocol and tag it gets from MainEvent. All
 * four values are fixed at construction.
 */
package com.lenovo.mgc.events.mainevent;

import com.lenovo.mgc.ui.base.list.LeListItem;

import java.util.List;

/**
 * The last page of a list: its items and whether it answered a refresh or a load-more.
 */
public class NomoreEvent extends MainEvent {

	/**
	 * The type field should hold one of these two constants. The constructor does not check it, so
	 * compare it with equals against them.
	 */
	public static final String REFRESH = "refresh";
	public static final String LOADMORE = "loadmore";

	private List<LeListItem> items;
	private String type;

	public NomoreEvent(String protocol, long tag, List<LeListItem> items, String type) {
		super(protocol, tag);
		this.items = items;
		this.type = type;
	}

	public List<LeListItem> getItems() {
		return items;
	}

	public String getType() {
		return type;
	}
}
