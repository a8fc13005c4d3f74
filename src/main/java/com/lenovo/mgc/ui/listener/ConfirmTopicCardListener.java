/*
 * Click handler for a timeline card that shows a topic. Avatar and nickname open the topic owner's
 * personal center, the root opens the topic detail, and the group label opens the group's product
 * center. The like button toggles the topic's like state locally, refreshes the holder and posts a
 * LikeEvent. The comment button opens the detail when comments exist and the editor otherwise.
 */
package com.lenovo.mgc.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.listitems.timeline.ConfirmTopicCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.ConfirmTopicCardViewHolder;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class ConfirmTopicCardListener implements View.OnClickListener {

	private ConfirmTopicCardViewHolder viewHolder;
	private CurrEventManager currEventManager;
	private Context context;
	private ConfirmTopicCardRawData rawData;

	/**
	 * The rawData reference is taken once from the holder, so the listener keeps working on that
	 * object even if the holder is later given other data.
	 */
	public ConfirmTopicCardListener(ConfirmTopicCardViewHolder vh, CurrEventManager em) {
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
		// Read once per tap for the comment and group cases; the other cases fetch the topic again
		// through the raw data.
		PTopic pc = rawData.getConfirmTopicInfo().getTopic();
		switch (v.getId()) {
			case R.id.avatar:
				ActivityHelper.startPersonalCenter(context, rawData.getConfirmTopicInfo().getTopic().getOwner().getUserId());
				break;
			case R.id.root:
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("refId", rawData.getConfirmTopicInfo().getTopic().getId() + "");
				// The topic id is passed as the string refId parameter to the topic detail
				// endpoint.
				ActivityHelper.startDetailActivity(context, "/legc3/index/getTopicDetail", paramsMap);
				break;
			case R.id.btn_like:
				// The liking flag is set while the tap is handled and cleared on every exit path,
				// the own-topic case included.
				if (!rawData.isLiking()) {
					rawData.setLiking(true);
					long likeCount = rawData.getConfirmTopicInfo().getTopic().getLikeCount();
					// A negative stored count is clamped first, so -1 becomes 0 and a like then
					// stores 1.
					if (likeCount < 0) {
						likeCount = 0;
					}
					long userId = UserInfoUtil.getUserId(null, context);
					// Users cannot like their own topic: the owner id is compared with the
					// logged-in user's id.
					if (rawData.getConfirmTopicInfo().getTopic().getOwner().getUserId() == userId) {// 如果评论人id与登录人id相等，则不能点赞
						Toast.makeText(context, R.string.no_like, Toast.LENGTH_SHORT).show();
						rawData.setLiking(false);
						break;
					}
					if (!rawData.getConfirmTopicInfo().getTopic().isLike()) {
						rawData.getConfirmTopicInfo().getTopic().setLike(true);
						rawData.getConfirmTopicInfo().getTopic().setLikeCount(likeCount + 1);
						viewHolder.updateLikeButton(rawData.getConfirmTopicInfo().getTopic());
						Animation laction = AnimationUtils.loadAnimation(context, R.anim.on_like);
						viewHolder.vLikeIcon.startAnimation(laction);
					} else {
						rawData.getConfirmTopicInfo().getTopic().setLike(false);
						// Unliking never goes below zero: 3 becomes 2, and 0 stays 0.
						rawData.getConfirmTopicInfo().getTopic().setLikeCount(likeCount > 0 ? likeCount - 1 : 0);
						viewHolder.updateLikeButton(rawData.getConfirmTopicInfo().getTopic());
					}
					// The logged like value is the negation of the new state, that is, the state
					// before this tap.
					Log.i("ConfirmTopicCardViewHolder btn like clicked,refId:" + rawData.getConfirmTopicInfo().getTopic().getId() + ",type:" + 1 + ",like:" + (!rawData.getConfirmTopicInfo().getTopic().isLike()));
					if (currEventManager != null) {
						// Type 1 is used for topics, where the announcement listener uses 2;
						// nothing is posted without an event manager.
						currEventManager.post(new LikeEvent(rawData.getConfirmTopicInfo().getTopic().getId(), 1, rawData.getConfirmTopicInfo().getTopic().isLike()));
					}

					rawData.setLiking(false);
				}
				break;
			case R.id.btn_comment:
				// A null topic or zero comments opens the editor, passing the topic detail path as
				// the type and the topic id as refId.
				if ((pc != null) && (pc.getCommentsCount() > 0)) {
					paramsMap = new HashMap<String, String>();
					paramsMap.put("refId", rawData.getConfirmTopicInfo().getTopic().getId() + "");
					ActivityHelper.startDetailActivity(context, "/legc3/index/getTopicDetail", paramsMap);
				} else {
					Intent intent = new Intent(context, EditorActivity.class);
					intent.putExtra("protocol", "/legc3/comment/submitComment");
					intent.putExtra("type", "/legc3/index/getTopicDetail");
					intent.putExtra("refId", rawData.getConfirmTopicInfo().getTopic().getId() + "");
					context.startActivity(intent);
				}
				break;
			case R.id.nickname:
				ActivityHelper.startPersonalCenter(context, rawData.getConfirmTopicInfo().getTopic().getOwner().getUserId());
				break;
			case R.id.group:
				// Uses the topic read at the start of the tap.
				ActivityHelper.startProductCenter(context, pc.getGroupId());
				break;
			default:
				break;
		}
	}
}
