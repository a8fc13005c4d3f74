/*
 * Holds one list row: an id, the view-type id the adapter uses to pick a layout and holder, and
 * the RawData that the holder binds, the last two being read by McListAdapter.getView.
 */
package com.lenovo.mgc.framework.ui.list;

public class LeListItem {

	private Number id;
	private int viewType;
	private RawData rawData;

	public LeListItem(Number id, int viewType, RawData rawData) {
		super();
		this.id = id;
		this.viewType = viewType;
		this.rawData = rawData;
	}

	public Number getId() {
		return id;
	}

	public void setId(Number id) {
		this.id = id;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public RawData getRawData() {
		return rawData;
	}

	public void setRawData(RawData rawData) {
		this.rawData = rawData;
	}

}
