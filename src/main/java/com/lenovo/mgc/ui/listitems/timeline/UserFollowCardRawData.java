/*
 * Carries one follow event for UserFollowCardViewHolder to bind; the follow info is its only
 * content.
 */
package com.lenovo.mgc.ui.listitems.timeline;

import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.mgc.ui.base.list.RawData;

public class UserFollowCardRawData  extends RawData {
	private PUserFollowInfo userFollowInfo;

	public PUserFollowInfo getUserFollowInfo() {
		return userFollowInfo;
	}
	public void setUserFollowInfo(PUserFollowInfo userFollowInfo) {
		this.userFollowInfo = userFollowInfo;
	}

}
