package com.lenovo.mgc.ui.editor3.menuitems;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.framework.ui.list.RawData;

/**
 * Row data wrapping one product group. setGroup can replace the group after construction.
 */
public class ProductItemRawData extends RawData {

	private PGroup group = null;

	public ProductItemRawData(PGroup g) {
		group = g;
	}

	/**
	 * @return the group
	 */
	public PGroup getGroup() {
		return group;
	}

	/**
	 * @param group
	 *            the group to set
	 */
	public void setGroup(PGroup group) {
		this.group = group;
	}

}
