/*
 * Shows one user's topics as a pull-to-refresh list and handles deleting topics and liking cards
 * on that list through a shared event manager. onActivityCreated creates the manager once, gives
 * it to the topic, like and delete controllers, then resolves the user id and builds the
 * "/legc3/timeline/getPersonTopic" protocol and request params that refresh and load-more send
 * along with the base class's min and max ids. A delete goes from DelTopicEvent to the delete
 * controller, and the resulting DelTopicResultEvent becomes a toast or removes the card from the
 * adapter. A like goes to the like controller tagged 2, and only result and failure events
 * carrying tag 2 update the matching card.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.topic.PTopicDelResultStatus;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.like.LikeController;
import com.lenovo.mgc.controller.personalcenter.PersonalTopicController;
import com.lenovo.mgc.controller.topicadmin.DelTopicController;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.events.like.LikeFailEvent;
import com.lenovo.mgc.events.like.LikeResultEvent;
import com.lenovo.mgc.events.topicadmin.DelTopicEvent;
import com.lenovo.mgc.events.topicadmin.DelTopicResultEvent;
import com.lenovo.mgc.framework.ui.adapter.McListAdapter;
import com.lenovo.mgc.framework.ui.content.McPullToRefreshListContent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardRawData;
import com.lenovo.mgc.ui.listitems.resource.ResourceCardRawData;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.StringUtil;
import com.lenovo.mgc.utils.UserInfoUtil;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PersonalTopicContent extends McPullToRefreshListContent {
	/**
	 * Page name reported to MobclickAgent between onResume and onPause.
	 */
	private final String mPageName="用户发言";
    @Inject
    private  PersonalTopicController personalTopicController;
    @Inject
    private LikeController likeController;
	/**
	 * Request parameters for refresh and load-more; null until onActivityCreated builds them.
	 */
	private Map<String, String> paramsMap;
	@Inject
	private  DelTopicController delTopicController;
	/**
	 * 0 means not yet resolved; after the first lookup from the intent the id stays fixed.
	 */
	private long userId = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	// The manager is created and handed to the three controllers only once and before the base
    	// class sets up.
    	if (currEventManager == null) {
    		initCurrEventManager();
    		currEventManager.register(this);
        	personalTopicController.setCurrEventManager(currEventManager);
        	likeController.setCurrEventManager(currEventManager);
        	delTopicController.setCurrEventManager(currEventManager);
    	}
        super.onActivityCreated(savedInstanceState);
        if (userId == 0) {
			userId = UserInfoUtil.getUserId(getActivity().getIntent(), getActivity());
		}
        
		// Stored on the base class and read back by onRefresh and onLoadMore.
		String protocol = "/legc3/timeline/getPersonTopic";
		setProtocol(protocol);
		String mSessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();
		paramsMap = new HashMap<String, String>();
		// The user id goes into the params as decimal text, e.g. 1234 becomes "1234".
		paramsMap.put("userId", new StringBuilder().append(userId).toString());
		paramsMap.put("mSessionId", mSessionId);
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	if (currEventManager != null) {
			currEventManager.unregister(this);
		}
    }

	@Override
	protected void onRefresh() {
		String protocol = getProtocol();
		// A missing protocol stops the refresh with an exception instead of sending a request.
		if (StringUtil.isEmpty(protocol)) {
			Log.e("protocol is null");
			throw new NullPointerException("protocol is null");
		}

		// The base class's min and max ids tell the controller which page of topics to fetch.
		personalTopicController.refresh(protocol, getMinId(), getMaxId(), paramsMap);
	}
	
	@Subscribe
	public void onDelTopicEvent(DelTopicEvent event){
		// A separate local map so the list's request params stay unchanged.
		String mSessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();
		long topicId =event.getTopicId();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mSessionId", mSessionId);
		paramsMap.put("topicId", new StringBuilder().append(topicId).toString());
		delTopicController.delTopic(paramsMap);
	}
	
	@Subscribe
	public void onDelTopicResultEvent(DelTopicResultEvent event){
		// Status 1, 2 and 3 each show their own message, 4 and 5 remove the card, and any other
		// status does nothing; a null topic id becomes 0, which matches only a topic whose id is
		// 0.
		if(event.isSuccessStatus()){
			PTopicDelResultStatus pTopicDelResultStatus=event.getpTopicDelResultStatus();
			long topicId = pTopicDelResultStatus.getTopicId()==null ? 0L : Long.valueOf(pTopicDelResultStatus.getTopicId());
			int status = pTopicDelResultStatus.getStatus();
			switch (status) {
			case 1:
				delTopicPrompt(R.string.topic_have_comment_msg);
				break;
			case 2:
				delTopicPrompt(R.string.topic_notloginuser_msg);
				break;
			case 3:
				delTopicPrompt(R.string.topic_operated_msg);
				break;
			case 4:
			case 5:
				refreshTopic(topicId);
				break;
			}
		}else{
			// A failed request shows one generic delete error message.
			Toast.makeText(getActivity(), R.string.topic_del_error_msg,Toast.LENGTH_SHORT).show();
		}
	}
	
	private void delTopicPrompt(int refId){
		Toast.makeText(getActivity(), refId,Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Shows the success message, then removes the card on the looper of the calling thread.
	 */
	private void refreshTopic(final long topicId) {
		delTopicPrompt(R.string.topic_del_success_msg);
		// The Handler binds to the calling thread's looper, so the removal and
		// notifyDataSetChanged both run there.
		final Handler handler = new Handler() {
			// Runs only after a card was actually removed, because the message is sent only in
			// that case.
			public void handleMessage(Message msg) {
				getAdapter().notifyDataSetChanged();
			}
		};

		// Walks the adapter's items and removes the first topic card whose id matches, through the
		// iterator so the loop can continue without a ConcurrentModificationException; any
		// exception is swallowed and the list stays as it was.
		handler.post(new Runnable() {
			public void run() {
				try {
					McListAdapter adapter = getAdapter();
					List<LeListItem> items = adapter.getItems();
					Iterator<LeListItem> itL = items.iterator();
					boolean have = false;
					while (itL.hasNext()) {
						LeListItem li = itL.next();
						RawData rawData = li.getRawData();
						if (rawData instanceof TopicCardRawData) {
							TopicCardRawData trd = (TopicCardRawData) rawData;
							long aTopicId = trd.getTopic().getId();
							if (topicId == aTopicId) {
								have = true;
								itL.remove();
								break;
							}
						}
					}
					if (have) {
						// The notification is sent as a message, so it runs as its own step after
						// the removal.
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	protected void onLoadMore() {
		String protocol = getProtocol();
		if (StringUtil.isEmpty(protocol)) {
			Log.e("protocol is null");
			throw new NullPointerException("protocol is null");
		}

		// Load-more uses the same protocol and params as refresh.
		personalTopicController.loadMore(protocol, getMinId(), getMaxId(), paramsMap);
	}

	@Override
	protected void onFirestLoad() {
		// The first load behaves exactly like a pull refresh.
		onRefresh();
	}
	
    @Subscribe
    public void onLikeEvent(LikeEvent event) {
        // Tag 2L marks requests made from this page, so the two handlers below ignore like results
        // meant for other pages.
        likeController.doLike(2L,event.getRefId(), event.getType(), event
                .isLike());
    }
 
    @Subscribe
    public void onLikeFailEvent(LikeFailEvent event) {
    	//确保落在personalTopicContent页面的，2确定就是定义的个人发言页面 的标志
        if(2L == event.getTag()){
        	//恢复点赞状态
        	updateLikeStatus(event.getRefId(),false);
        }
    }
    
    @Subscribe
    public void onLikeResultEvent(LikeResultEvent event) {
    	//确保落在personalTopicContent页面的，2确定就是定义的个人发言页面  的标志
        if(2L == event.getTag()){
            // On success only the liking flag of the card is cleared.
            PLike pLike = event.getpLike();
            updateLikeStatus(pLike.getRefId(), true);
        }
    }
    
	/**
	 * On failure, flips the like flag back and moves the count by one. On success, only the liking
	 * flag is cleared. Only the first matching announcement, resource or topic card changes, yet the
	 * adapter is always notified.
	 */
	private void updateLikeStatus(long refId,boolean success){
    	List<LeListItem>  items = getItems();
    	for (LeListItem leListItem : items) {
			RawData rawData = leListItem.getRawData();
			// Announcement and resource cards reverse a failed like the same way, e.g. liked with
			// 10 likes becomes not liked with 9.
			if(rawData instanceof AnnouncementCardRawData){
				PAnnouncement pAnnouncement = ((AnnouncementCardRawData) rawData).getAnnouncement();
				if(pAnnouncement.getId()!=refId)
					continue;
				if(!success){
					if(pAnnouncement.isLike()){
	        			pAnnouncement.setLikeCount(pAnnouncement.getLikeCount()-1);
	        			pAnnouncement.setLike(false);
	        		}else{
	        			pAnnouncement.setLikeCount(pAnnouncement.getLikeCount()+1);
	        			pAnnouncement.setLike(true);
	        		}
				}
        		((AnnouncementCardRawData) rawData).setLiking(false);
			}else if(rawData instanceof ResourceCardRawData){
				PResource pResource = ((ResourceCardRawData) rawData).getResource();
				if(pResource.getId()!=refId)
					continue;
				if(!success){
					if(pResource.isLike()){
						pResource.setLikeCount(pResource.getLikeCount()-1);
						pResource.setLike(false);
					}else{
						pResource.setLikeCount(pResource.getLikeCount()+1);
						pResource.setLike(true);
					}
				}
				((ResourceCardRawData) rawData).setLiking(false);
			}else if(rawData instanceof TopicCardRawData){
				PTopic pTopic = ((TopicCardRawData) rawData).getTopic();
				if(pTopic.getId()!=refId)
					continue;
				if(!success){
					// On failure a liked topic loses one like and becomes not liked, e.g. 10
					// becomes 9; an unliked one gains one and becomes liked.
					pTopic.setLikeCount(pTopic.getLikeCount()+(pTopic.isLike()?-1:1));
					pTopic.setLike(!pTopic.isLike());
				}
				((TopicCardRawData) rawData).setLiking(false);
			}else{
				// Cards of other types are skipped.
				continue;
			}
			// The loop stops after the first card whose id matches.
			break;
		}
		getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported in pairs over the visible period.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
