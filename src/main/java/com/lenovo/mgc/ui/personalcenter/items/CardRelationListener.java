/*
 * Handles clicks on the follow button of a follow-relation row. From the row's current follow
 * state it posts a follow or unfollow request event through CurrEventManager, then puts the row
 * into a pending look. The view holder supplies both the data and the views, and
 * CardRelationViewHolder.followSetting clears the pending look when the row is refreshed.
 */
package com.lenovo.mgc.ui.personalcenter.items;

import android.view.View;

import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.personalcenter.UserFollowRequestController;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.personalcenter.UserFollowRequestEvent;

public class CardRelationListener implements View.OnClickListener{
	private CardRelationViewHolder cardRelationViewHolder;
	private CurrEventManager currEventManager;
	
	public CardRelationListener(CardRelationViewHolder cardRelationViewHolder, CurrEventManager currEventManager) {
		super();
		this.cardRelationViewHolder = cardRelationViewHolder;
		this.currEventManager = currEventManager;
	}


	@Override
	public void onClick(View v) {
		int id=v.getId();
		// The holder's rawData is read at click time, so the holder must already be bound by
		// updateView.
		PUserFollowInfo pUserInfo = cardRelationViewHolder.rawData.getpUserFollowInfo();
		PUser pUser=pUserInfo.getFollowUser();
		
		switch (id) {
		case R.id.followSetLayout:
			
			// Mutual and one-way following both count as following, so the click unfollows. For
			// example, isFollow true with isMutualFollow false posts the unfollow path.
			if (pUserInfo.isMutualFollow() || pUserInfo.isFollow()) {
				currEventManager.post(new UserFollowRequestEvent("/legc3/timeline/unUserfollow", pUser.getUserId(),UserFollowRequestController.CARD_RELATIONCONTENT_STATUS));
				// Unfollow shows the progressFollower spinner and hides progressFollow; the follow
				// branch below does the reverse.
				cardRelationViewHolder.progressFollow.setVisibility(View.GONE);
				cardRelationViewHolder.progressFollower.setVisibility(View.VISIBLE);
			}else{
				currEventManager.post(new UserFollowRequestEvent("/legc3/timeline/userFollow", pUser.getUserId(),UserFollowRequestController.CARD_RELATIONCONTENT_STATUS));
				cardRelationViewHolder.progressFollower.setVisibility(View.GONE);
				cardRelationViewHolder.progressFollow.setVisibility(View.VISIBLE);
			}
			cardRelationViewHolder.followImg.setVisibility(View.GONE);
			// Marks the row as waiting on the network; nothing in this class clears the flag.
			cardRelationViewHolder.rawData.setOnNetWork(true);
			break;

		default:
			break;
		}
	}
}
