/*
 * Marker data item whose class name is its runtime class name and whose sort id is always 0.
 */
package com.lenovo.mgc.ui.detail.items;

import com.lenovo.legc.protocolv3.IData;

public class LoadBeforeFlag implements IData {
	private String className = getClass().getName();

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return 0;
	}

}
