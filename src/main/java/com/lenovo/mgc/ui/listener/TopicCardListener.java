/*
 * Handles taps on a topic card. The card opens the topic detail, and the avatar or nickname opens
 * the owner's personal center. The group label opens the product center for the topic's group id.
 * The like button flips the like state in place and posts a LikeEvent with code 1. Before the
 * detail screen opens, from the card or the comment button, guide flags are stored through
 * GuideFlagUtils. They depend on the topic's status and on whether the logged-in user owns it.
 * With no comments, the comment button opens the editor.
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
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;
import com.lenovo.mgc.ui.listitems.topic.TopicCardViewHolder;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class TopicCardListener implements View.OnClickListener {

	private Context context;
	private TopicCardViewHolder viewHolder;
	private TopicCardRawData rawData;
	private CurrEventManager currEventManager;

	/**
	 * rawData is taken from the holder once, so this listener keeps using the object present at
	 * construction.
	 */
	public TopicCardListener(TopicCardViewHolder viewHolder,
			CurrEventManager em)
	{
		this.currEventManager = em;
		this.viewHolder = viewHolder;
		this.context = viewHolder.getContext();
		this.rawData = viewHolder.rawData;
	}

	@Override
	public void onClick(View v) {

		// A holder without data does nothing on any tap.
		if (null == rawData){
			return;
		}

		final PTopic topic = rawData.getTopic();

		switch (v.getId()) {

		case R.id.root:
			Map<String, String> paramsMap =new HashMap<String, String>();
			if(topic!=null){
				// For status 2 or 4 owned by the logged-in user, three flags are stored:
				// IS_PUBLISHED true, USER_NAME set to the owner's nickname, and
				// SHARE_CONTENT_CATEGORY 1. For status 2 or 4 owned by someone else, no flag is
				// written, so earlier values remain. Any other status stores IS_PUBLISHED false.
				if (topic.getStatus() == 2 || topic.getStatus() == 4) {
					// getLoginUserId returns a Long, which is unboxed for the == comparison with
					// the owner's id.
					Long userId = LegcContextProxy.getLegcContext(context).getLoginUserId();
					if(topic.getOwner().getUserId() == userId){
						//首次发帖提示窗口显示标志位
						GuideFlagUtils.SaveData(context, "IS_PUBLISHED", true);
						//用户昵称
						GuideFlagUtils.SaveData(context, "USER_NAME", topic.getOwner().getNickname());
						//分享类别
						GuideFlagUtils.SaveData(context, "SHARE_CONTENT_CATEGORY", 1);	
					}			
				}
				else {
					GuideFlagUtils.SaveData(context, "IS_PUBLISHED", false);
				}
			}
			// The detail screen opens even when topic is null, reading the id through
			// rawData.getTopic().
			paramsMap.put("refId", "" + rawData.getTopic().getId());
			ActivityHelper.startDetailActivity(context, "/legc3/index/getTopicDetail", paramsMap);
			break;
		// Avatar and nickname share one branch and open the owner's personal center.
		case R.id.avatar:
		case R.id.nickname:
			ActivityHelper.startPersonalCenter(context, rawData.getTopic().getOwner().getUserId());
			break;
		case R.id.group:
			ActivityHelper.startProductCenter(context,topic.getGroupId());
			break;

		case R.id.btn_like:

			// isLiking is set before work starts, so taps arriving while it is set are ignored. On
			// the own-topic path it is cleared before the break.
			if (!rawData.isLiking()) {
				rawData.setLiking(true);
				long likeCount = rawData.getTopic().getLikeCount();
				// A negative count is clamped to 0 before the +1 or -1 step. For example, -1 liked
				// gives 1, and 0 unliked stays 0.
				if (likeCount < 0) {
					likeCount = 0;
				}

				long loginUid = UserInfoUtil.getUserId(null, context);
				// Users cannot like their own topic: a toast shows, and no state change or event
				// follows.
				if (rawData.getTopic().getOwner().getUserId() == loginUid) {
					Toast.makeText(context, R.string.no_like, Toast.LENGTH_SHORT).show();
					rawData.setLiking(false);
					break;
				}

				if (!rawData.getTopic().isLike()) {
					rawData.getTopic().setLike(true);
					rawData.getTopic().setLikeCount(likeCount + 1);
					viewHolder.updateLikeButton(rawData.getTopic());
					Animation anim = AnimationUtils.loadAnimation(context,R.anim.on_like);
					viewHolder.vLikeIcon.startAnimation(anim);
				} else {
					long currlikeCount  = 0;
					if(likeCount>0){
						currlikeCount = likeCount -1;
					}
					rawData.getTopic().setLike(false);
					rawData.getTopic().setLikeCount(currlikeCount);
					viewHolder.updateLikeButton(rawData.getTopic());
				}
				// The log runs after the toggle, so it prints the negation of the new state.
				Log.d("TopicCardViewHolder btn like clicked,refId:" + rawData.getTopic().getId() + ",type:" + 1
						+ ",like:" + !rawData.getTopic().isLike());
				if (currEventManager != null) {
					LikeEvent event = new LikeEvent(rawData.getTopic().getId(), 1, rawData.getTopic().isLike());
					currEventManager.post(event);
				}
			}

			break;

		case R.id.btn_comment:
			// The guide flags here follow the same rules as the root tap, so opening the detail
			// from the comment button leaves them in the same state.
			if(topic!= null && topic.getCommentsCount()>0){
				Map<String, String> map =new HashMap<String, String>();
				if (topic.getStatus() == 4 || topic.getStatus() == 2) {
					Long userId = LegcContextProxy.getLegcContext(context).getLoginUserId();
					if(topic.getOwner().getUserId() == userId){
						//首次发帖提示窗口显示标志位
						GuideFlagUtils.SaveData(context, "IS_PUBLISHED", true);
						//用户昵称
						GuideFlagUtils.SaveData(context, "USER_NAME", topic.getOwner().getNickname());
						//分享类别
						GuideFlagUtils.SaveData(context, "SHARE_CONTENT_CATEGORY", 1);	
					}			
				}
				else {
					GuideFlagUtils.SaveData(context, "IS_PUBLISHED", false);
				}
				map.put("refId", "" + rawData.getTopic().getId());
				ActivityHelper.startDetailActivity(context, "/legc3/index/getTopicDetail", map);
			}else{
				Intent intent = new Intent(context, EditorActivity.class);
				intent.putExtra("protocol","/legc3/comment/submitComment");
				intent.putExtra("type","/legc3/index/getTopicDetail");
				intent.putExtra("refId",rawData.getTopic().getId()+"");
				context.startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

}
