/*
 * Handles taps on a level-up card in a timeline list. Tapping the card opens its detail screen.
 * The like button flips the like state in place and posts a LikeEvent. The comment button opens
 * the detail screen when comments exist, or an editor otherwise. The constructor takes the context
 * and raw data from the view holder, so every click acts on that raw data's PLevelUpInfo and asks
 * the same holder to redraw the like button.
 */
package com.lenovo.mgc.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.timeline.PLevelUpInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.listitems.timeline.LevelUpCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.LevelUpCardViewHolder;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class LevelUpCardListener implements View.OnClickListener {

	private Context context;
	private LevelUpCardViewHolder viewHolder;
	private LevelUpCardRawData rawData;
	private CurrEventManager currEventManager;

	/**
	 * Reads viewHolder.rawData only once; if the holder is later given a different raw data
	 * object, this listener keeps acting on the one captured here.
	 */
	public LevelUpCardListener(LevelUpCardViewHolder viewHolder, CurrEventManager em) {
		this.currEventManager = em;
		this.viewHolder = viewHolder;
		this.context = viewHolder.getContext();
		this.rawData = viewHolder.rawData;
	}

	@Override
	public void onClick(View v) {
		// A holder without data ignores every click.
		if (null != rawData) {
			final PLevelUpInfo levelUpInfo = rawData.getLevelUpInfo();
			switch(v.getId()){
			case R.id.root:
				Map<String,String> paramsMap =new HashMap<String,String>();
				paramsMap.put("refId",""+rawData.getLevelUpInfo().getId());
				ActivityHelper.startDetailActivity(context, "/legc3/hometimeline/getLevelUpDetail", paramsMap);
				break;
			case R.id.btn_like:

				// isLiking is a guard flag, and clicks that arrive while it is set are dropped.
				if (!rawData.isLiking()) {

					long likeCount = rawData.getLevelUpInfo().getLikeCount();
					// A negative count is treated as 0, so a like on -3 shows 1 rather than -2.
					if (likeCount < 0) {
						likeCount = 0;
					}

					long loginUid = UserInfoUtil.getUserId(null, context);
					// Users cannot like their own level-up: they get a toast, and nothing is
					// changed or posted.
					if (rawData.getLevelUpInfo().getUser().getUserId() == loginUid) {
						Toast.makeText(context, R.string.no_like, Toast.LENGTH_SHORT).show();
						rawData.setLiking(false);
						break;
					}

					// The state and count change locally before the event is posted, so the button
					// updates at once. For example, 5 becomes 6 on like, 5 becomes 4 on unlike,
					// and 0 stays 0 on unlike.
					if (!rawData.getLevelUpInfo().isLike()) {
						rawData.getLevelUpInfo().setLike(true);
						rawData.getLevelUpInfo().setLikeCount(likeCount + 1);
						viewHolder.updateLikeButton(rawData.getLevelUpInfo());
						Animation anim = AnimationUtils.loadAnimation(context,R.anim.on_like);
						viewHolder.vLikeIcon.startAnimation(anim);
					} else {
						long currlikeCount  = 0;
						if(likeCount>0){
							currlikeCount = likeCount -1;
						}
						rawData.getLevelUpInfo().setLike(false);
						rawData.getLevelUpInfo().setLikeCount(currlikeCount);
						viewHolder.updateLikeButton(rawData.getLevelUpInfo());
					}
					Log.d("LevelUpCardViewHolder btn like clicked,refId:" + rawData.getLevelUpInfo().getId() + ",type:" + 3
							+ ",like:" + !rawData.getLevelUpInfo().isLike());
					// The flag is set only around the synchronous post and is cleared right after
					// it.
					rawData.setLiking(true);
					if(currEventManager != null){
						// 发送点赞动作
						LikeEvent event = new LikeEvent(rawData.getLevelUpInfo().getId(), 3, rawData.getLevelUpInfo().isLike());
						currEventManager.post(event);
					}
					rawData.setLiking(false);
				}
				break;
			case R.id.btn_comment:
				// With comments, the detail screen opens. With none, EditorActivity starts with
				// the submit protocol, the detail path as type and the item id as refId.
				if(levelUpInfo!= null && levelUpInfo.getCommentsCount()>0){
					Map<String,String> map =new HashMap<String,String>();
					map.put("refId",""+rawData.getLevelUpInfo().getId());
					ActivityHelper.startDetailActivity(context, "/legc3/hometimeline/getLevelUpDetail", map);
				}else{
					Intent intent = new Intent(context, EditorActivity.class);
					intent.putExtra("protocol","/legc3/comment/submitComment");
					intent.putExtra("type","/legc3/hometimeline/getLevelUpDetail");
					intent.putExtra("refId",rawData.getLevelUpInfo().getId()+"");
					context.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}


}
