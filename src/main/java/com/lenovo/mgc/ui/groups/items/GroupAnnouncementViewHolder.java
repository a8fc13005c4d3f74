/*
 * Fills a list row for a group announcement with its title, a friendly creation time, the group
 * name and an optional cover picture. The like and comment taps act on the announcement last
 * passed to updateView, so updateView must run before any click. A like toggles the local flag and
 * reports the announcement to the callback with code 24. A comment tap either reports code 8 or
 * opens the detail screen.
 */
package com.lenovo.mgc.ui.groups.items;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;

public class GroupAnnouncementViewHolder extends ViewHolder implements OnClickListener {
	private TextView dateTv;
	private TextView titleTv;
	private ImageView announcementPic;
	private View root;
	private PAnnouncement announcement;
	private TextView groupNameTv;

	@Override
	public void onCreate(View view) {
		root = view;
		announcementPic = (ImageView) findViewById(view, R.id.announcement_pic);
		titleTv = (TextView) findViewById(view, R.id.title_tv);
		dateTv = (TextView) findViewById(view, R.id.date_tv);
		groupNameTv = (TextView) findViewById(view, R.id.group_name_tv);
		// Both tap targets are wired once here and dispatched in onClick by view id.
		findViewById(view, R.id.support).setOnClickListener(this);
		findViewById(view, R.id.comment).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.support:
			// The liking flag blocks repeated taps: once it is set here, further like taps are
			// ignored while it stays set. Nothing happens without a callback.
			if (callbackListener != null && !announcement.isLiking()) {
				announcement.setLiking(true);
				// The like state is flipped locally before the callback, so the receiver sees the
				// new value.
				if (announcement.isLike()) {
					announcement.setLike(false);
				} else {
					announcement.setLike(true);
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(ConstantUtils.CALLITEMPARAMKEY_1, announcement);
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 24);
				callbackListener.onCallBackItem(position, root, params);
			}
			break;
		case R.id.comment:
			// With no comments yet, the callback gets code 8 and a null view instead of opening
			// the detail screen.
			if (announcement.getCommentsCount() == 0) {
				if(callbackListener != null){
					Map<String, Object> params = new HashMap<String, Object>();
					params.put(ConstantUtils.CALLITEMPARAMKEY_1, announcement);
					params.put(ConstantUtils.CALLITEMPARAMKEY_2, 8);
					callbackListener.onCallBackItem(position, null, params);
				}
			} else {
				// Opens the announcement detail by id, using the announcement detail path, an
				// empty extra string and -1 as the last argument.
				UIHelper.startDetailActivity(
						context, 
						announcement.getId(),
						"/legc3/product/getAnnoucementDetail", 
						"", 
						-1L);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void updateView(Object iData) {
		// Other data types are ignored, and the row keeps showing its previous announcement.
		if (iData instanceof PAnnouncement) {
			this.announcement = (PAnnouncement) iData;
			updateData();
		}
	}

	public void updateData() {
		this.announcement.getContent();
		String title = this.announcement.getTitle();
		String lastTime = DateUtil.friendlyTime2(this.announcement.getCreateTime());    
		this.dateTv.setText(lastTime);
		this.titleTv.setText(title);
		String groupName = context.getString(R.string.announcement_group_name, this.announcement.getGroupName());
		this.groupNameTv.setText(groupName);
		// A null or empty cover URL hides the picture, so a recycled row does not keep the last
		// announcement's cover.
		if (TextUtils.isEmpty(announcement.getCoverUrl())) {
			announcementPic.setVisibility(View.GONE);
		} else {
			announcementPic.setVisibility(View.VISIBLE);
			ImageUtils.displayImage(this.announcement.getCoverUrl(), announcementPic);
		}
	}
}
