/*
 * Click handler for an announcement card, bound to one view holder and the raw data it held at
 * construction. The logo opens the group's product center. The card root saves several guide flags
 * and then opens the announcement detail. The like button toggles the like state locally,
 * refreshes the holder and posts a LikeEvent. The comment button opens the detail when comments
 * exist and the comment editor otherwise.
 */
package com.lenovo.mgc.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardRawData;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardViewHolder;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class AnnouncementCardListener implements View.OnClickListener {

	private AnnouncementCardViewHolder viewHolder;
	private CurrEventManager currEventManager;
	private Context context;
	private AnnouncementCardRawData rawData;

	/**
	 * The holder's rawData reference is captured here; if the holder is later given other data,
	 * this listener keeps acting on the old object.
	 */
	public AnnouncementCardListener(AnnouncementCardViewHolder vh, CurrEventManager em) {
		super();
		this.currEventManager = em;
		this.viewHolder = vh;
		this.context = vh.getContext();
		this.rawData = vh.rawData;
	}

	@Override
	public void onClick(View v) {
		// Ignores taps until the card has data.
		if (rawData == null) {
			return;
		}
		PAnnouncement pa = rawData.getAnnouncement();
		switch (v.getId()) {
			case R.id.logo:
				ActivityHelper.startProductCenter(context, rawData.getAnnouncement().getGroupId());
				break;
			case R.id.root:
				// The flags, including category 2 and this announcement's id, are written before
				// the detail screen is started.
				GuideFlagUtils.SaveData(context, "IS_PUBLISHED", true);
				GuideFlagUtils.SaveData(context, "FIRST_SHARE_TAG_FINISH", true);
				GuideFlagUtils.SaveData(context, "SHARE_CONTENT_CATEGORY", 2);
				GuideFlagUtils.SaveData(context, "ANNOUNCEMENT_ID", rawData.getAnnouncement().getId());
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("refId", rawData.getAnnouncement().getId() + "");
				ActivityHelper.startDetailActivity(context, "/legc3/product/getAnnoucementDetail", paramsMap);
				break;

			case R.id.btn_like:
				// The liking flag is set while the tap is handled and cleared on every exit path,
				// the own-announcement case included.
				if (!rawData.isLiking()) {
					rawData.setLiking(true);
					long likeCount = rawData.getAnnouncement().getLikeCount();
					// A negative stored count is clamped first, so -3 becomes 0 and a like then
					// stores 1.
					if (likeCount < 0) {
						likeCount = 0;
					}
					long userId = UserInfoUtil.getUserId(null, context);
					// Users cannot like their own announcement: the owner id is compared with the
					// logged-in user's id.
					if (rawData.getAnnouncement().getOwner().getUserId() == userId) {// 如果评论人id与登录人id相等，则不能点赞
						Toast.makeText(context, R.string.no_like, Toast.LENGTH_SHORT).show();
						rawData.setLiking(false);
						break;
					}
					if (!rawData.getAnnouncement().isLike()) {
						rawData.getAnnouncement().setLike(true);
						rawData.getAnnouncement().setLikeCount(likeCount + 1);
						viewHolder.updateLikeButton(rawData.getAnnouncement());
						Animation laction = AnimationUtils.loadAnimation(context, R.anim.on_like);
						viewHolder.vLikeIcon.startAnimation(laction);
					} else {
						rawData.getAnnouncement().setLike(false);
						// Unliking never goes below zero: 5 becomes 4, and 0 stays 0.
						rawData.getAnnouncement().setLikeCount(likeCount > 0 ? likeCount - 1 : 0);
						viewHolder.updateLikeButton(rawData.getAnnouncement());
					}
					// The logged like value is the negation of the new state, that is, the state
					// before this tap.
					Log.d("AnnouncementCardViewHolder btn like clicked,refId:" + rawData.getAnnouncement().getId() + ",type:" + 2 + ",like:" + (!rawData.getAnnouncement().isLike()));
					if (currEventManager != null) {
						// Type 2 is used for announcements, matching the log line; nothing is
						// posted without an event manager.
						currEventManager.post(new LikeEvent(rawData.getAnnouncement().getId(), 2, rawData.getAnnouncement().isLike()));
					}

					rawData.setLiking(false);
				}
				break;
			case R.id.btn_comment:
				// A null announcement or zero comments opens the editor, passing the detail path
				// as the type and the announcement id as refId.
				if ((pa != null) && (pa.getCommentsCount() > 0)) {
					paramsMap = new HashMap<String, String>();
					paramsMap.put("refId", rawData.getAnnouncement().getId() + "");
					ActivityHelper.startDetailActivity(context, "/legc3/product/getAnnoucementDetail", paramsMap);
				} else {
					Intent intent = new Intent(context, EditorActivity.class);
					intent.putExtra("protocol", "/legc3/comment/submitComment");
					intent.putExtra("type", "/legc3/product/getAnnoucementDetail");
					intent.putExtra("refId", rawData.getAnnouncement().getId() + "");
					context.startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
}
