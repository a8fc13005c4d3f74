/*
 * Carries one level-up timeline entry to LevelUpCardViewHolder, which reads the user, level, date,
 * and like and comment counts from it. The liking flag is a separate boolean for each card.
 */
package com.lenovo.mgc.ui.listitems.timeline;

import com.lenovo.legc.protocolv3.timeline.PLevelUpInfo;
import com.lenovo.mgc.ui.base.list.RawData;

public class LevelUpCardRawData   extends RawData {
    private PLevelUpInfo levelUpInfo;
    private boolean liking;

    public boolean isLiking() {
        return liking;
    }

    public void setLiking(boolean liking) {
        this.liking = liking;
    }

	public PLevelUpInfo getLevelUpInfo() {
		return levelUpInfo;
	}

	public void setLevelUpInfo(PLevelUpInfo levelUpInfo) {
		this.levelUpInfo = levelUpInfo;
	}

}
