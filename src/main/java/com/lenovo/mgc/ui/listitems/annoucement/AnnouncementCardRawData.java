/*
 * Carries one announcement and a liking flag as list-row data; AnnouncementCardViewHolder reads
 * the announcement from it to fill an announcement card.
 */
package com.lenovo.mgc.ui.listitems.annoucement;

import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.mgc.ui.base.list.RawData;

public class AnnouncementCardRawData extends RawData {

	private PAnnouncement announcement;

	private boolean liking;

	public PAnnouncement getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(PAnnouncement announcement) {
		this.announcement = announcement;
	}

	public boolean isLiking() {
		return liking;
	}

	public void setLiking(boolean liking) {
		this.liking = liking;
	}

}
