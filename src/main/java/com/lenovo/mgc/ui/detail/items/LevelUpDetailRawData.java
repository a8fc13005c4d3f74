/*
 * Wraps one PLevelUpInfo as list data; LevelUpDetailViewHolder reads its user, level and creation
 * time.
 */
package com.lenovo.mgc.ui.detail.items;

import com.lenovo.legc.protocolv3.timeline.PLevelUpInfo;
import com.lenovo.mgc.ui.base.list.RawData;

public class LevelUpDetailRawData extends RawData {
	private PLevelUpInfo levelUpInfo;

	public PLevelUpInfo getLevelUpInfo() {
		return levelUpInfo;
	}

	public void setLevelUpInfo(PLevelUpInfo levelUpInfo) {
		this.levelUpInfo = levelUpInfo;
	}

}
