/*
 * Row data for the product filter list: the PGroup shown in the row and an on-network flag; while
 * the flag is true, the view holder ignores clicks.
 */
package com.lenovo.mgc.ui.products.filtrate;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.ui.base.list.RawData;

public class ProductFiltrateRawData extends RawData {
	
	private PGroup group;
	private boolean onNetwork;
	
	
	public PGroup getGroup() {
		return group;
	}

	public void setGroup(PGroup group) {
		this.group = group;
	}

	public boolean isOnNetwork() {
		return onNetwork;
	}

	public void setOnNetwork(boolean onNetwork) {
		this.onNetwork = onNetwork;
	}
	

}
