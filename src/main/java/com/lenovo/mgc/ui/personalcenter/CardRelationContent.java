/*
 * Pull-to-refresh list of a user's follow relations, driven by values read from the launching
 * Intent: the target user id, an optional multiUserId and the endpoint protocol. onActivityCreated
 * builds a parameter map that refresh and load-more send through CardRelationController. Follow
 * clicks arrive as UserFollowRequestEvent and go to UserFollowRequestController. Its success or
 * failure events then update the matching row's follow flags and clear the row's network-busy flag
 * before the list redraws.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.os.Bundle;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.legc.protocolv3.user.PFollower;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.personalcenter.CardRelationController;
import com.lenovo.mgc.controller.personalcenter.UserFollowRequestController;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.lenovo.mgc.events.personalcenter.UserFollowRequestEvent;
import com.lenovo.mgc.events.personalcenter.UserFollowSuccessRequestEvent;
import com.lenovo.mgc.framework.ui.content.McPullToRefreshListContent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.personalcenter.items.CardRelationRawData;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.StringUtil;
import com.lenovo.mgc.utils.UserInfoUtil;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardRelationContent extends McPullToRefreshListContent {

	@Inject
	private CardRelationController cardRelationController;
	@Inject
	private UserFollowRequestController userFollowController;

	/**
	 * Zero means not yet resolved; onActivityCreated fills it from the Intent only while it is
	 * still zero.
	 */
	private long userId = 0;
	private String multiUserId;
	private String protocol;
	/**
	 * Rebuilt on every onActivityCreated with userId, session id and, when present, multiUserId,
	 * and shared by refresh and load-more.
	 */
	private Map<String,String> paramsMap;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Both controllers get the same event manager this fragment registers on, so their result
		// events reach the @Subscribe methods below.
		if (currEventManager == null) {
			initCurrEventManager();
			currEventManager.register(this);
			cardRelationController.setCurrEventManager(currEventManager);
			userFollowController.setCurrEventManager(currEventManager);
		}
		super.onActivityCreated(savedInstanceState);
		if (userId == 0) {
			userId = UserInfoUtil.getUserId(getActivity().getIntent(),getActivity());
		}
		if (StringUtil.isEmpty(multiUserId)) {
			multiUserId = getActivity().getIntent().getStringExtra("multiUserId");
		}
		// The session id is read fresh each time, while userId, multiUserId and protocol keep
		// their first non-empty values.
		String mSessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();
		if (StringUtil.isEmpty(protocol)) {
			protocol = getActivity().getIntent().getStringExtra("protocol");
		}
		setProtocol(protocol);
		paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId+"");
		paramsMap.put("mSessionId", mSessionId);
		//如果此参数不为空，后台接口增加此参数
		if (StringUtil.isNotEmpty(multiUserId)) {
			paramsMap.put("multiUserId", multiUserId);
		}
	}

	@Override
	protected void onRefresh() {
		String protocol = getProtocol();
		// An empty protocol only logs and skips the request here, while onLoadMore throws in the
		// same case.
		if (StringUtil.isEmpty(protocol)) {
			Log.e("protocol is null");
			return;
		} else {
			cardRelationController.refresh(protocol, getMinId(), getMaxId(),paramsMap);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}

	@Override
	protected void onLoadMore() {
		String protocol = getProtocol();
		if (StringUtil.isEmpty(protocol)) {
			Log.e("protocol is null");
			throw new NullPointerException("protocol is null");
		}
		cardRelationController.loadMore(protocol, getMinId(), getMaxId(),paramsMap);
	}

	@Subscribe
	public void onUserFollowRequest(UserFollowRequestEvent event) {
		// 保证在关注状态下只处理这条
		if (event.getShowFlag() == UserFollowRequestController.CARD_RELATIONCONTENT_STATUS) {
			String mSessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("userId", event.getUserId() + "");
			requestMap.put("mSessionId", mSessionId);
			// The request map carries the user being followed, not this page's userId field; the
			// flag is passed on so the success event can be matched back here.
			userFollowController.userFollowRequest(requestMap, event.getUrl(),event.getUserId(), event.getShowFlag());
		}
	}

	/**
	 * 数据请求成功后的更新
	 * 
	 * @param event
	 */
	@Subscribe
	public void onFollowSuccessEvent(UserFollowSuccessRequestEvent event) {
		CardRelationRawData prData = null;
		// 方案一遍列表找到所需更改项，在修改显示....................
		List<LeListItem> items = this.getItems();
		// Scans the list for the first CardRelationRawData whose followed user matches
		// event.getUserId(), then stops.
		for (LeListItem item : items) {
			RawData rawData = item.getRawData();
			if (!(rawData instanceof CardRelationRawData)) {
			 continue;
			}
			prData = (CardRelationRawData) rawData;
			// A status other than this screen's flag skips every row; prData still holds the last
			// row checked, which then has its busy flag cleared after the loop.
			if(event.getStatus() != UserFollowRequestController.CARD_RELATIONCONTENT_STATUS){
			    continue;
			}
			PUserFollowInfo pUserInfo = prData.getpUserFollowInfo();
			if(pUserInfo.getFollowUser().getUserId() != event.getUserId()){
			 continue;
			}
			prData.setOnNetWork(false);
			List<IData> followList = event.getFollowList();
			if (followList != null && followList.size() > 0) {
				// Only the first follower entry is read. Status 2 clears both flags, 1 sets follow
				// only, and any other value sets mutual follow with follow false.
				PFollower pf = (PFollower) followList.get(0);
				if(pf.getStatus() == 2){//取消关注
					pUserInfo.setFollow(false);
					pUserInfo.setMutualFollow(false);
				}else if(pf.getStatus() == 1){//单向关注
					pUserInfo.setFollow(true);
					pUserInfo.setMutualFollow(false);
				}else{//相互关注
					pUserInfo.setMutualFollow(true);
					pUserInfo.setFollow(false);
				}
			}
			//出现第一个结束循环
			break;
		}
		// Also clears the busy flag on the last row inspected when no row matched, such as a list
		// with no match for the user id.
		if(prData != null){
		    prData.setOnNetWork(false);
		}
	    getAdapter().notifyDataSetChanged();
	}

	@Subscribe
	public void onFollowFailEvent(RequestFailEvent event) {
		// A failure event carries no user id, so every relation row has its busy flag cleared, not
		// just the row whose request failed.
		List<LeListItem> items = this.getItems();
		for (LeListItem item : items) {
			RawData rawData = item.getRawData();
			if (!(rawData instanceof CardRelationRawData)) {
				continue;
			}
			((CardRelationRawData)rawData).setOnNetWork(false);
		}
		getAdapter().notifyDataSetChanged();
	}

	@Override
	protected void onFirestLoad() {
		onRefresh();		
	}


}
