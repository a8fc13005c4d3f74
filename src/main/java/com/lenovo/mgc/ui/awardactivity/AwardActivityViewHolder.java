/*
 * Binds one activity entry in a list row: updateView accepts only a PActivity, keeps it, and
 * updateData copies its title, a friendly form of its creation time, its cover image and an open
 * or closed badge into the views that onCreate looked up. onCreate must run before updateView,
 * because updateData writes straight into those view fields.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv4.activity.PActivity;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;

public class AwardActivityViewHolder extends ViewHolder {
	private ImageView announcementPic;
	private TextView titleTv;
	private TextView dateTv;
	private ImageView status;
	private PActivity announcement;

	public void onCreate(View view) {
		announcementPic = (ImageView) findViewById(view, R.id.announcement_pic);
		titleTv = (TextView) findViewById(view, R.id.title_tv);
		dateTv = (TextView) findViewById(view, R.id.date_tv);
		status = (ImageView) findViewById(view, R.id.recruit_status);
	}

	/**
	 * Data of any other type is ignored, so the row keeps whatever it showed before.
	 */
	public void updateView(Object iData) {
		if (iData instanceof PActivity) {
			announcement = (PActivity) iData;
			updateData();
		}
	}

	/**
	 * Needs onCreate to have bound the views and announcement to be set, as updateView ensures.
	 */
	public void updateData() {
		announcement.getContent();
		String title = announcement.getTitle();
		String lastTime = DateUtil.friendlyTime2(announcement.getCreateTime());
		dateTv.setText(lastTime);
		titleTv.setText(title);
		// TextUtils.isEmpty is true for null as well as "", so a row without a cover URL collapses
		// the image instead of showing a stale one.
		if (TextUtils.isEmpty(announcement.getCoverUrl())) {
			announcementPic.setVisibility(View.GONE);
		} else {
			announcementPic.setVisibility(View.VISIBLE);
			ImageUtils.displayImage(announcement.getCoverUrl(),
					announcementPic);
		}

	    // The badge is always shown; only its drawable changes between the ended and in-progress
	    // icons.
	    status.setVisibility(View.VISIBLE);
		if (announcement.isClose()) {

			status.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_label_end));
		} else {
			status.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_label_ing));
		}

	}
}
