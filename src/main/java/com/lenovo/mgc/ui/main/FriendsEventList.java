/*
 * Friends timeline list built on EventList. Loading, refresh and paging go through
 * FriendsEventController for the home-timeline protocol path, while likes go through
 * LikeController. Both controllers share one event manager with this fragment, which receives like
 * results on it through Otto @Subscribe methods. When a load returns nothing and the list is
 * empty, it shows a hint with a button to follow friends, and the showEmpty flag recording that
 * state survives recreation through the saved-state bundle.
 */
package com.lenovo.mgc.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.timeline.PLevelUpInfo;
import com.lenovo.legc.protocolv3.timeline.PResThanksedInfo;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.controller.like.LikeController;
import com.lenovo.mgc.controller.mainevent.FriendsEventController;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.events.like.LikeFailEvent;
import com.lenovo.mgc.events.like.LikeResultEvent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.listitems.timeline.LevelUpCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.ResThankSingleCardRawData;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;
import com.lenovo.mgc.ui.personalcenter.CardRelationActivity;
import com.lenovo.mgc.utils.UserInfoUtil;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FriendsEventList extends EventList {

	@Inject
	private FriendsEventController controller;
	@Inject
	private LikeController likeController;
	private MainContent mainContent;
	private final String mPageName = "好友动态";
	private boolean showEmpty = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The null check makes the manager creation, its handoff to both controllers and the
		// registration happen once per fragment instance, so this fragment is registered only
		// once.
		if(currEventManager==null) {
			initCurrEventManager();
			controller.setCurrEventManager(currEventManager);
			likeController.setCurrEventManager(currEventManager);
			currEventManager.register(this);
		}
		super.onActivityCreated(savedInstanceState);
		setProtocol("/legc3/hometimeline/getHomeTimeline");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(currEventManager!=null) {
			currEventManager.unregister(this);
		}
	}
	
	@Override
	protected void onFirestLoad() {
		controller.setAutoSaveRefreshData(true);
		controller.loadLocal("/legc3/hometimeline/getHomeTimeline");
	}

	@Override
	protected void onRefresh() {
		controller.refresh("/legc3/hometimeline/getHomeTimeline",
				getMinId(), getMaxId());
		if(mainContent!=null) {		
			// Tells the container set through setMainContent, if any, with argument 2; without a
			// container only the list refreshes.
			mainContent.childRefer(2);
		}
	}

	@Override
	protected void updateItem(List<LeListItem> newItems, boolean append) {
		// A non-empty result goes to the normal update; an empty one only re-evaluates the
		// empty-state hint and leaves the existing items untouched.
		if (newItems.size() > 0) {
			init();
			super.updateItem(newItems, append);
		} else {
			setCurrentStatus();
		}
	}	

	@Override
	protected void setCurrentStatus() {
		// With no items, this shows the follow-friends hint instead of the product one, ends the
		// pull-to-refresh spinner and records showEmpty; the generic empty view is hidden in both
		// branches.
		if (getItems().size() > 0) {
			init();
		} else {
			vFollowFriendsBtn.setVisibility(View.VISIBLE);
			followFriendsText.setVisibility(View.VISIBLE);
			followProductBtn.setVisibility(View.GONE);
			followProductText.setVisibility(View.GONE);
			vHintLayout.setVisibility(View.VISIBLE);
			vFollowFriendsBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							CardRelationActivity.class);
					long meId = 44668;
					UserInfoUtil.setUserIdToExtar(intent, meId);
					intent.putExtra("protocol", "/legc3/timeline/getUserFollow");
					intent.putExtra("multiUserId", "");
					// Any return from that screen, whatever its result code, triggers a refresh in
					// onActivityResult.
					startActivityForResult(intent, 502);
				}
			});
			getListView().onRefreshComplete();
			setShowEmpty(true);
		}
		vEmpty.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getListView().setRefreshing();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Consumes the refresh request once: the flag is cleared right after the refresh starts,
		// so the next resume does not repeat it.
		if(isRefresh()) {
			getListView().setRefreshing();
			refreshStatus = false; //复位
		}
		// The page is started here and ended in onPause, so the analytics page span matches
		// visibility.
		MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("friendShowEmpty", showEmpty);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if(savedInstanceState!=null) {
			setShowEmpty(savedInstanceState.getBoolean("friendShowEmpty"));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	protected void onLoadMore() {
		controller.loadMore("/legc3/hometimeline/getHomeTimeline",
				getMinId(), getMaxId());
	}

	
	@Subscribe
	public void onLikeEvent(LikeEvent event) {
		// Tag 3L marks requests from this list; the result and failure handlers below ignore
		// events with any other tag.
		likeController.doLike(3L,
				event.getRefId(), event.getType(), event.isLike());
	}
	
	@Subscribe
	public void onLikeFailEvent(LikeFailEvent event) {
		if(3L==event.getTag()) {
			updateLikeStatus(event.getRefId(), false);
		}
	}
		
	@Subscribe
	public void onLikeResultEvent(LikeResultEvent event) {
		if(3L==event.getTag()) {
			PLike like = event.getpLike();
			Long refId = like.getRefId();
			updateLikeStatus(refId, true);
		}
	}
	
	/**
	 * 
	 * @param refId
	 * @param isSuccess false 失败 true 成功
	 */
	private void updateLikeStatus(Long refId, boolean isSuccess) {
		// Finds the first card whose id matches refId among topic, level-up and thanks cards. On
		// failure it reverses the like toggle: a liked card with count 5 becomes unliked with 4,
		// and an unliked one with 4 becomes liked with 5. Success leaves the flag and count as
		// they are. Either way the card's liking flag is cleared, and the adapter is notified even
		// when no card matched.
		List<LeListItem> items = getItems();
		for(LeListItem item : items) {
			RawData data = item.getRawData();
			if ( data instanceof TopicCardRawData ) {
				PTopic topic = ((TopicCardRawData) data).getTopic();
				// continue moves on without touching non-matching cards; break stops after the
				// first match, so any later cards with the same id are not updated.
				if(topic.getId() != refId) {
					continue;
				}
				if(!isSuccess) {
					if(topic.isLike()) {
						topic.setLikeCount(topic.getLikeCount() - 1);
						topic.setLike(false);
					} else {
						topic.setLikeCount(topic.getLikeCount() + 1);
						topic.setLike(true);
					}
				}
				((TopicCardRawData) data).setLiking(false);
				break;
			
			} else if ( data instanceof LevelUpCardRawData ) {
				PLevelUpInfo levelupInfo  = ((LevelUpCardRawData) data).getLevelUpInfo();
				if(levelupInfo.getId() != refId) {
					continue;
				}
				if(!isSuccess) {
					if(levelupInfo.isLike()) {
						levelupInfo.setLikeCount(levelupInfo.getLikeCount() - 1);
						levelupInfo.setLike(false);
					} else {
						levelupInfo.setLikeCount(levelupInfo.getLikeCount() + 1);
						levelupInfo.setLike(true);
					}
				}
				((LevelUpCardRawData) data).setLiking(false);
				break;
				
			} else if ( data instanceof ResThankSingleCardRawData ) {
				PResThanksedInfo resThanksedInfo  = ((ResThankSingleCardRawData) data).getResThanksedInfo();
				if(resThanksedInfo.getId() != refId) {
					continue;
				}
				if(!isSuccess) {
					if(resThanksedInfo.isLike()) {
						resThanksedInfo.setLikeCount(resThanksedInfo.getLikeCount() - 1);
						resThanksedInfo.setLike(false);
					} else {
						resThanksedInfo.setLikeCount(resThanksedInfo.getLikeCount() + 1);
						resThanksedInfo.setLike(true);
					}
				}
				((ResThankSingleCardRawData) data).setLiking(false);
				break;
			}
		}//end for
		getAdapter().notifyDataSetChanged();
	}
	
	public void setMainContent(MainContent mainContent) {
		this.mainContent = mainContent;
	}

	@Override
	public boolean isShowEmpty() {
		return showEmpty;
	}

	@Override
	public void setShowEmpty(boolean showEmpty) {
		this.showEmpty = showEmpty;
	}

}
