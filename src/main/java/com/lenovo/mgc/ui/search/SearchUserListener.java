/*
 * Handles clicks on a search user card. A tap on the avatar opens that user's personal center. A
 * tap on the follow area posts a follow or unfollow event, depending on the current status, and
 * shows the matching progress indicator until the list is redrawn. The user is read from the view
 * holder's rawData at click time, so it matches the most recently bound row.
 */
package com.lenovo.mgc.ui.search;

import android.view.View;

import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.personalcenter.UserFollowRequestController;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.personalcenter.UserFollowRequestEvent;
import com.lenovo.mgc.ui.ActivityHelper;

public class SearchUserListener implements View.OnClickListener{

	private SearchUserViewHolder viewHolder;
	private CurrEventManager currEventManager;

	public SearchUserListener(SearchUserViewHolder viewHolder,CurrEventManager currEventManager) {
		this.viewHolder = viewHolder;
		this.currEventManager = currEventManager;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		PUser pUser = viewHolder.rawData.getUser();
		// Clicks on any other view id do nothing.
		switch (viewId) {
		case R.id.avatar:
			ActivityHelper.startPersonalCenter(viewHolder.getContext(), pUser.getUserId());
			break;

		case R.id.followSetLayout:
			// A status of 1 or 2 means the user is already followed, so this branch posts an
			// unfollow; 0 posts a follow.
			if (pUser.getFollowStatus() != 0) {
				currEventManager.post(new UserFollowRequestEvent(
						"/legc3/timeline/unUserfollow", pUser.getUserId(),
						UserFollowRequestController.CARD_RELATIONCONTENT_STATUS));
				viewHolder.progressFollow.setVisibility(View.GONE);
				viewHolder.progressFollower.setVisibility(View.VISIBLE);
			} else {
				currEventManager.post(new UserFollowRequestEvent(
						"/legc3/timeline/userFollow", pUser.getUserId(), UserFollowRequestController.CARD_RELATIONCONTENT_STATUS));
				viewHolder.progressFollower.setVisibility(View.GONE);
				viewHolder.progressFollow.setVisibility(View.VISIBLE);
			}
			// Hides the icon while a request runs. followSetting in the view holder shows it again
			// on the next redraw.
			viewHolder.followImg.setVisibility(View.GONE);
			
			break;
		}
	}

}
