/*
 * Handles clicks on user cards and user grids. Taps on the avatar or nickname open the personal
 * center, and the card's follow button posts a follow or unfollow event and updates the card at
 * once. The card constructor takes the keyword, user id and follow flag from the holder's data.
 * The grid constructor sets only the manager and the context.
 */
package com.lenovo.mgc.ui.search;

import android.content.Context;
import android.view.View;

import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.personalcenter.UserFollowRequestController;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.personalcenter.UserFollowRequestEvent;
import com.lenovo.mgc.ui.ActivityHelper;

public class ViewListener implements View.OnClickListener {

	private CurrEventManager currEventManager;
	private Context context;
	private String kw;
	private long userId;
	private boolean isFollow;
	private UserCardViewHolder cardViewHolder;

	public ViewListener(UserCardViewHolder cardView, CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
		this.context = cardView.getContext();
		this.kw = cardView.rawData.getKeyword();
		this.userId = cardView.rawData.getUser().getUserId();
		// True for any status other than 0, so both following and mutual count as followed.
		this.isFollow = (cardView.rawData.getUser().getFollowStatus()) != 0;
		this.cardViewHolder = cardView;
	}
	public ViewListener(UserGridViewHolder gridView, CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
		this.context = gridView.getContext();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			ActivityHelper.startPersonalCenter(context, userId);
			break;
		case R.id.nickname:
			ActivityHelper.startPersonalCenter(context, userId);
			break;
		case R.id.btn_follow:
			// A null manager makes the follow button do nothing, as does the grid's listener, which
			// has no single user.
			if (null != currEventManager && null != cardViewHolder) {
				// Read again at click time because the flag taken in the constructor does not
				// change after earlier taps.
				isFollow = cardViewHolder.rawData.getUser().getFollowStatus() != 0;
				String url = isFollow ? "/legc3/timeline/unUserfollow" : "/legc3/timeline/userFollow";
				// Posts with the search flag rather than the card flag.
				currEventManager.post(new UserFollowRequestEvent(url, userId, UserFollowRequestController.SEARCH_TATUS));
				// Updates the card to the toggled state straight away, before any response
				// arrives.
				cardViewHolder.updateFollow(!isFollow);
			}
			break;
		default:
			break;
		}
	}

}
