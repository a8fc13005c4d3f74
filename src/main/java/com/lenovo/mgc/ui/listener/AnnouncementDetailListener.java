/*
 * Click handler for the announcement detail view, bound to the holder and its raw data at
 * construction. Avatar and nickname both open the announcement owner's personal center. The ROM
 * download button wraps the announcement's ROM URL in a RomDownloadEvent and posts it.
 */
package com.lenovo.mgc.ui.listener;

import android.content.Context;
import android.view.View;

import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.rom.RomDownloadEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.detail.items.AnnouncementDetailRawData;
import com.lenovo.mgc.ui.detail.items.AnnouncementDetailViewHolder;

public class AnnouncementDetailListener implements View.OnClickListener {

	private AnnouncementDetailViewHolder viewHolder;
	private CurrEventManager currEventManager;
	private Context context;
	private AnnouncementDetailRawData rawData;

	/**
	 * The rawData reference is taken from the holder once, so later changes to vh.rawData are not
	 * seen by this listener.
	 */
	public AnnouncementDetailListener(AnnouncementDetailViewHolder vh, CurrEventManager em) {
		super();
		this.currEventManager = em;
		this.viewHolder = vh;
		this.context = vh.getContext();
		this.rawData = vh.rawData;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
			case R.id.avatar:
				ActivityHelper.startPersonalCenter(context, rawData.getAnnouncement().getOwner().getUserId());
				break;
			case R.id.nickname:
				ActivityHelper.startPersonalCenter(context, rawData.getAnnouncement().getOwner().getUserId());
				break;
			case R.id.romDownload:
				// Only posts the event; the download itself is left to whatever handles
				// RomDownloadEvent, and nothing happens without an event manager.
				PAnnouncement pa = rawData.getAnnouncement();
				RomDownloadEvent event = new RomDownloadEvent();
				String url = pa.getRomUrl();
				event.setUrl(url);
				if (currEventManager != null) {
					currEventManager.post(event);
				}
				break;
			default:
				break;
		}
	}
}
