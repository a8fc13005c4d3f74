/*
 * Fills one row of a recruit announcement list from a PRecruit and handles taps on the row's
 * comment and support views. onCreate must run first to cache the child views. updateView then
 * stores the item and calls updateData, which sets the date, title, group line and cover.
 * updateData ends by replacing the plain title with a spanned copy that carries a status badge
 * chosen by isClose. onClick reads the stored item, so updateView must have run before it; a tap
 * either goes to callbackListener with the row position and a parameter map, or opens the recruit
 * detail screen.
 */
package com.lenovo.mgc.ui.recruit;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv4.recruit.PRecruit;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;

public class RecruitAnnouncementViewHolder extends ViewHolder implements
		View.OnClickListener {
	/**
	 * Item bound by the latest updateView; onClick changes this same instance and passes it in the
	 * callback params.
	 */
	private PRecruit announcement;
	private ImageView announcementPic;
	private TextView titleTv;
	private TextView dateTv;
	private TextView groupNameTv;
	private View root;

	@Override
	public void onCreate(View convertView) {
		root = convertView;
		announcementPic = (ImageView) findViewById(convertView,
				R.id.announcement_pic);
		titleTv = (TextView) findViewById(convertView, R.id.title_tv);
		dateTv = (TextView) findViewById(convertView, R.id.date_tv);
		groupNameTv = (TextView) findViewById(convertView, R.id.group_name_tv);
	}

	@Override
	public void updateView(Object iData) {
		if (iData instanceof PRecruit) {
			this.announcement = (PRecruit) iData;
			updateData();
		}
	}

	public void updateData() {
		String lastTime = DateUtil.getDateTimeString(announcement
				.getCreateTime());
		dateTv.setText(lastTime);
		titleTv.setText(announcement.getTitle());
		String groupName = context.getString(R.string.announcement_group_name,
				announcement.getGroupName());
		groupNameTv.setText(groupName);
		// An empty or null cover URL hides the image with GONE so the row collapses; otherwise it
		// is set visible again, because an earlier bind of this holder may have hidden it.
		if (TextUtils.isEmpty(announcement.getCoverUrl())) {
			announcementPic.setVisibility(View.GONE);
		} else {
			announcementPic.setVisibility(View.VISIBLE);
			ImageUtils.displayImage(announcement.getCoverUrl(),
					announcementPic);
		}
		// Both branches build the same spanned title and differ only in the badge drawable:
		// icon_label_end when closed, icon_label_ing otherwise.
		if (announcement.isClose()){
			// The appended space is the character the ImageSpan replaces, so the badge follows the
			// trimmed title: "Job" becomes "Job " (length 4) and the span covers index 3 to 4.
			SpannableStringBuilder title = new SpannableStringBuilder(announcement.getTitle().trim()+" ");
			Drawable pic = context.getResources().getDrawable(R.drawable.icon_label_end);
			int flag = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
			// Sizes are in dp scaled by density, and intValue truncates; at density 2.0 the bounds
			// become (16, 0, 80, 28), so the badge is 64x28 px and the left offset leaves a gap
			// after the text.
			float density = context.getResources().getDisplayMetrics().density;
			Float imageSizeHeight = 14 * density;// dp
			Float imageSizeWidth = 32 * density;// dp
			Float marginLeft = 8 * density; // dp
			pic.setBounds(marginLeft.intValue(), 0, imageSizeWidth.intValue()+marginLeft.intValue(), imageSizeHeight.intValue());
			ImageSpan imageSpan = new ImageSpan(pic);
			title.setSpan(imageSpan, title.length()-1, title.length(), flag);
			titleTv.setText(title, TextView.BufferType.SPANNABLE);
		}else {
			SpannableStringBuilder title = new SpannableStringBuilder(announcement.getTitle().trim()+" ");
			Drawable pic = context.getResources().getDrawable(R.drawable.icon_label_ing);
			int flag = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
			float density = context.getResources().getDisplayMetrics().density;
			Float imageSizeHeight = 14 * density;// dp
			Float imageSizeWidth = 32 * density;// dp
			Float marginLeft = 8 * density; // dp
			pic.setBounds(marginLeft.intValue(), 0, imageSizeWidth.intValue()+marginLeft.intValue(), imageSizeHeight.intValue());
			ImageSpan imageSpan = new ImageSpan(pic);
			title.setSpan(imageSpan, title.length()-1, title.length(), flag);
			titleTv.setText(title, TextView.BufferType.SPANNABLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment:
			// With no comments yet, the tap goes to the listener with code 8 and no view;
			// otherwise the detail screen opens for this announcement's id.
			if (announcement.getCommentsCount() == 0) {
				if (callbackListener != null) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put(ConstantUtils.CALLITEMPARAMKEY_1, announcement);
					params.put(ConstantUtils.CALLITEMPARAMKEY_2, 8);
					callbackListener.onCallBackItem(position, null, params);
				}
			} else {
				UIHelper.startRecruitDetailActivity(context, announcement.getId(),
						"/hunter/recruit/getRecruitDetail", "", -1L);
			}
			break;
		case R.id.support:
			if (callbackListener != null && !announcement.isLiking()) {
				// block repeated clicks until the like request is handled
				announcement.setLiking(true);
				// The like flag is flipped on the shared item before the listener is called with
				// code 24 and the root view.
				if (announcement.isLike()){
					announcement.setLike(false);
				}else {
					announcement.setLike(true);
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(ConstantUtils.CALLITEMPARAMKEY_1, announcement);
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 24);
				callbackListener.onCallBackItem(position, root, params);
			}
			break;
		default:
			break;
		}
	}

}
