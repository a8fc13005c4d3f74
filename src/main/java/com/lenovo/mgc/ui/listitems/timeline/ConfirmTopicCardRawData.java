/*
 * Carries one confirm-topic timeline entry to ConfirmTopicCardViewHolder, which reads the topic
 * and the confirming user from it. The liking flag is a separate boolean for each card.
 */
package com.lenovo.mgc.ui.listitems.timeline;

import com.lenovo.legc.protocolv3.timeline.PConfirmTopicInfo;
import com.lenovo.mgc.ui.base.list.RawData;

public class ConfirmTopicCardRawData extends RawData {
    private PConfirmTopicInfo confirmTopicInfo;
    private boolean liking;

    public boolean isLiking() {
        return liking;
    }

    public void setLiking(boolean liking) {
        this.liking = liking;
    }

	public PConfirmTopicInfo getConfirmTopicInfo() {
		return confirmTopicInfo;
	}

	public void setConfirmTopicInfo(PConfirmTopicInfo confirmTopicInfo) {
		this.confirmTopicInfo = confirmTopicInfo;
	}

}
