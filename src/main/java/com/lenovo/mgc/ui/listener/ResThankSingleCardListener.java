/*
 * Handles taps on a resource-thanks card in a timeline list. The card opens the thanks detail
 * screen, and the release info opens the product center. The like button flips the like state and
 * count in place and posts a LikeEvent with code 4. The comment button opens the detail screen
 * when comments exist, or an editor otherwise. The raw data is captured from the view holder at
 * construction, so changes write straight into its PResThanksedInfo, and the holder redraws the
 * like button from that object.
 */
package com.lenovo.mgc.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lenovo.legc.protocolv3.timeline.PResThanksedInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.listitems.timeline.ResThankSingleCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.ResThankSingleCardViewHolder;
import com.lenovo.mgc.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class ResThankSingleCardListener implements View.OnClickListener {

	private Context context;
	private ResThankSingleCardViewHolder viewHolder;
	private ResThankSingleCardRawData rawData;
	private CurrEventManager currEventManager;

	/**
	 * viewHolder.rawData is read once here; a later change to the holder's data object is not seen
	 * by this listener.
	 */
	public ResThankSingleCardListener(ResThankSingleCardViewHolder viewHolder,CurrEventManager em) {
		this.currEventManager = em;
		this.viewHolder = viewHolder;
		this.context = viewHolder.getContext();
		this.rawData = viewHolder.rawData;
	}

	@Override
	public void onClick(View v) {
		if (null != rawData) {

			final PResThanksedInfo thanksedInfo = rawData.getResThanksedInfo();
			switch (v.getId()) {
			case R.id.root:
				Map<String,String> paramsMap =new HashMap<String,String>();
				paramsMap.put("refId", ""+rawData.getResThanksedInfo().getId());
				ActivityHelper.startDetailActivity(context, "/legc3/hometimeline/getResThankDetail", paramsMap);
				break;
			// A productId of 0 means there is no product to open, so the tap is ignored.
			case R.id.release_info:
				long productId = thanksedInfo.getProductId();
				if (productId != 0) {
					ActivityHelper.startProductCenter(context, productId);
				}
				break;
			case R.id.btn_like:
				// The log runs before the guard, so it also records clicks that are then dropped
				// while isLiking is set. It prints the state before the toggle.
				Log.i("ResThankSingleCardViewHolder btn like clicked,refId:" + rawData.getResThanksedInfo().getId() + ",type:" + 3
						+ ",like:" + !rawData.getResThanksedInfo().isLike());

				// Setting isLiking first keeps a repeated click from toggling twice before this
				// one finishes. Unlike the level-up card, no owner check is made.
				if (!rawData.isLiking()) {
					rawData.setLiking(true);
					long likeCount = rawData.getResThanksedInfo().getLikeCount();
					// A negative count is clamped to 0, so the result never goes below 0. For
					// example, -2 becomes 1 after a like.
					if (likeCount < 0) {
						likeCount = 0;
					}
					if (!rawData.getResThanksedInfo().isLike()) {
						rawData.getResThanksedInfo().setLike(true);
						rawData.getResThanksedInfo().setLikeCount(likeCount + 1);
						viewHolder.updateLikeButton(rawData.getResThanksedInfo());
						Animation anim = AnimationUtils.loadAnimation(context,R.anim.on_like);
						viewHolder.vLikeIcon.startAnimation(anim);

					} else {
						// An unlike floors the count at 0: 3 becomes 2, while 0 stays 0.
						long currlikeCount  = 0;
						if(likeCount>0){
							currlikeCount = likeCount -1;
						}
						rawData.getResThanksedInfo().setLike(false);
						rawData.getResThanksedInfo().setLikeCount(currlikeCount);
						viewHolder.updateLikeButton(rawData.getResThanksedInfo());
					}

					if(currEventManager != null){
						// 发送点赞动作
						LikeEvent event = new LikeEvent(rawData.getResThanksedInfo().getId(), 4, rawData.getResThanksedInfo().isLike());
						currEventManager.post(event);
					}

					// The flag is cleared after the post, so the next click is accepted.
					rawData.setLiking(false);
				}
				break;
			case R.id.btn_comment:
				// With no comments, the editor opens to submit one for this refId instead of the
				// detail screen.
				if(thanksedInfo!= null && thanksedInfo.getCommentsCount()>0){
					Map<String,String> map =new HashMap<String,String>();
					map.put("refId",""+rawData.getResThanksedInfo().getId());
					ActivityHelper.startDetailActivity(context, "/legc3/hometimeline/getResThankDetail", map);
				}else{
					Intent intent = new Intent(context, EditorActivity.class);
					intent.putExtra("protocol","/legc3/comment/submitComment");
					intent.putExtra("type","/legc3/hometimeline/getResThankDetail");
					intent.putExtra("refId",rawData.getResThanksedInfo().getId()+"");
					context.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

}
