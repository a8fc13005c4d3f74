/*
 * Carries one PAnnouncement as list data for the announcement detail holder; getAnnouncement
 * returns null until setAnnouncement is called.
 */
package com.lenovo.mgc.ui.detail.items;

import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.mgc.ui.base.list.RawData;

public class AnnouncementDetailRawData extends RawData {
	private PAnnouncement announcement;
	
	public PAnnouncement getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(PAnnouncement announcement) {
		this.announcement = announcement;
	}
}
