/*
 * Holds one follow-relation row: the PUserFollowInfo for a followed user, and an onNetWork flag
 * that CardRelationListener sets true when it posts a follow or unfollow request.
 */
package com.lenovo.mgc.ui.personalcenter.items;

import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.mgc.ui.base.list.RawData;

public class CardRelationRawData extends RawData {
	
	private PUserFollowInfo pUserFollowInfo;
	private boolean onNetWork;

	public PUserFollowInfo getpUserFollowInfo() {
		return pUserFollowInfo;
	}
	public void setpUserFollowInfo(PUserFollowInfo pUserFollowInfo) {
		this.pUserFollowInfo = pUserFollowInfo;
	}
	public boolean isOnNetWork() {
		return onNetWork;
	}
	public void setOnNetWork(boolean onNetWork) {
		this.onNetWork = onNetWork;
	}

	
	
}
