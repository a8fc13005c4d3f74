/*
 * Wraps one PGroup as list data; getGroup returns null until setGroup is called.
 */
package com.lenovo.mgc.ui.detail.items;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.ui.base.list.RawData;

public class ProductDetailRawData extends RawData {
	private PGroup group;

	public PGroup getGroup() {
		return group;
	}

	public void setGroup(PGroup group) {
		this.group = group;
	}
}
