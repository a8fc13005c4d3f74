/*
 * Row data for the product center list: it holds the PGroup whose counts the view holder displays
 * and an on-network flag, with plain getters and setters.
 */
package com.lenovo.mgc.ui.productcenter.items;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.ui.base.list.RawData;

public class ProductCenterRawData extends RawData{

	private PGroup pGroup;
	private boolean onNetWork;
	
	public boolean isOnNetWork() {
		return onNetWork;
	}

	public void setOnNetWork(boolean onNetWork) {
		this.onNetWork = onNetWork;
	}

	public PGroup getpGroup() {
		return pGroup;
	}

	public void setpGroup(PGroup pGroup) {
		this.pGroup = pGroup;
	}
	
	
}
