/*
 * Placeholder list item for a loading row, displayed through LoadMoreViewHolder.
 */
package com.lenovo.mgc.framework.ui.content;

import com.lenovo.legc.protocolv3.IData;

public class LoadingData implements IData {

	private static final long serialVersionUID = 3111874465181465403L;
	
	/**
	 * The runtime class name is what MgcListAdapter looks up in its view type mappings; a subclass
	 * would report its own name.
	 */
	private String className = getClass().getName();
	/**
	 * Sort id is 0 when built with no arguments.
	 */
	private Number sortId = new Integer(0);
	private String loadName;

	public LoadingData() {
	}

	public LoadingData(final Number sortId, final String loadName) {
		this.sortId = sortId;
		this.loadName = loadName;
	}

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return sortId;
	}
	
	public void setSortId(Number sortId) {
		this.sortId = sortId;
	}

	public void setLoadName(String loadName) {
		this.loadName = loadName;
	}

	public String getLoadName() {
		return loadName;
	}

}
