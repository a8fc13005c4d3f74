/*
 * Shows a pull-to-refresh list of users that match a search keyword and lets the user follow or
 * unfollow them from the list. On the first activity creation it creates an event manager,
 * registers itself on it and gives the same manager to both controllers, so follow requests and
 * their results all pass through one bus. Refresh and load-more build a paged request from the
 * keyword and page number, and the search controller turns the returned users into list items. A
 * follow click arrives as an event and goes to the follow controller. The success event then
 * rewrites the matching user's follow status before the list is redrawn.
 */
package com.lenovo.mgc.ui.search;

import android.os.Bundle;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PFollower;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.personalcenter.UserFollowRequestController;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.lenovo.mgc.events.personalcenter.UserFollowRequestEvent;
import com.lenovo.mgc.events.personalcenter.UserFollowSuccessRequestEvent;
import com.lenovo.mgc.framework.ui.content.McPullToRefreshListContent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.RawData;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserContent extends McPullToRefreshListContent{
	
	@Inject
	private SearchUserController controller;
	@Inject
	private UserFollowRequestController userFollowController;
	private String kw="工厂";
	/**
	 * Holds the page of the last request, counting from 1. Refresh resets it to 1 and load-more
	 * increments it before building its request, so after a refresh and two load-mores it is 3.
	 */
	private int pageNo;
	

	public void setKw(String kw) {
		this.kw = kw;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only the first call creates and registers the manager. Later calls reuse it, so this
		// subscriber is registered once and both controllers share one manager.
		if (currEventManager == null) {
			initCurrEventManager();
			currEventManager.register(this);
			controller.setCurrEventManager(currEventManager);
			userFollowController.setCurrEventManager(currEventManager);
		}
		super.onActivityCreated(savedInstanceState);
		setProtocol("/legc3/search/user");
		// A missing extra makes kw null, and that null is then sent as the keyword.
		kw = getActivity().getIntent().getStringExtra("kw");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys that onViewStateRestored reads back.
		outState.putInt("pageNo", pageNo);
		outState.putString("kw", kw);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// The bundle is null on a fresh start, and then the fields keep their current values.
		if (savedInstanceState != null) {
			pageNo = savedInstanceState.getInt("pageNo");
			kw = savedInstanceState.getString("kw");
		}
	}
	
	@Override
	protected void onRefresh() {
		// Every refresh starts again at page 1, so the next load-more asks for page 2.
		pageNo = 1;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("kw", kw);
		paramsMap.put("pageNo", "1");
		// Set before each request so that every item the controller builds from this response
		// carries the current keyword.
		controller.setKeyword(kw);
		controller.refresh("/legc3/search/user", getMinId(), getMaxId(), paramsMap);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onLoadMore() {
		pageNo++;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("kw", kw);
		paramsMap.put("pageNo", pageNo + "");
		controller.setKeyword(kw);
		controller.loadMore("/legc3/search/user", getMinId(), getMaxId(), paramsMap);
	}
	
	@Subscribe
	public void onUserFollowRequest(UserFollowRequestEvent event) {
		// Only events with the card flag are sent on to the follow controller; events with any
		// other flag are ignored here.
		if (event.getShowFlag() == UserFollowRequestController.CARD_RELATIONCONTENT_STATUS) {
			String mSessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("userId", event.getUserId()+"");
			requestMap.put("mSessionId", mSessionId);
			userFollowController.userFollowRequest(requestMap, event.getUrl(), event.getUserId(), event.getShowFlag());
		}
	}
	
	@Subscribe
	public void onFollowSuccessEvent(UserFollowSuccessRequestEvent event){
		// Walks the list to find the card whose user id matches the event, and stops at the first
		// match.
		List<LeListItem> items = getItems();
		for(LeListItem item :items){
			RawData rawData = item.getRawData();
			if (rawData instanceof UserCardRawData) {
				UserCardRawData prData = (UserCardRawData) rawData;
				if(event.getStatus() == UserFollowRequestController.CARD_RELATIONCONTENT_STATUS){
					PUser pUserInfo = prData.getUser();
					if(pUserInfo.getUserId() == event.getUserId()){
						List<IData> followList = event.getFollowList();
						// A null or empty follow list leaves the status unchanged, but the loop
						// still stops.
						if(followList != null && followList.size() > 0){
							PFollower pf = (PFollower)followList.get(0);
							// Maps the follower status to the card's status: 2 becomes 0, 1 stays
							// 1, and anything else becomes 2. A returned status of 2 therefore
							// makes the card show the plain follow button again.
							if(pf.getStatus() == 2){
								pUserInfo.setFollowStatus(0);
							}else if(pf.getStatus() == 1){
								pUserInfo.setFollowStatus(1);
							}else{
								pUserInfo.setFollowStatus(2);
							}
						}
						break;
					}
				}
			}
		}
		// Redraws even when no card matched. This also hides the progress indicators that the
		// click listener showed, because the view holder's refresh resets them.
		this.getAdapter().notifyDataSetChanged();
	}
	
	@Subscribe
	public void onFollowFailEvent(RequestFailEvent event){
		// Any RequestFailEvent on this manager shows the toast. The redraw restores the button
		// from its unchanged status.
		Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
		this.getAdapter().notifyDataSetChanged();
	}

	@Override
	protected void onFirestLoad() {
		onRefresh();
	}
	
}
