/*
 * List screen for search results. It sends the keyword and a page number to SearchController on
 * refresh and load-more, and handles event-bus events for following users and liking topics.
 * onActivityCreated creates one event manager, hands it to the search, like and follow
 * controllers, and registers this screen, so events posted on that manager reach the @Subscribe
 * methods here; onDestroy unregisters. Follow and like events update the matching rows' raw data
 * in the current item list. Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.lenovo.mgc.ui.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.like.LikeController;
import com.lenovo.mgc.controller.personalcenter.UserFollowRequestController;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.events.like.LikeFailEvent;
import com.lenovo.mgc.events.like.LikeResultEvent;
import com.lenovo.mgc.events.personalcenter.UserFollowRequestEvent;
import com.lenovo.mgc.events.personalcenter.UserFollowSuccessRequestEvent;
import com.lenovo.mgc.framework.ui.content.McPullToRefreshListContent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.PullToRefreshListView;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class SearchContent extends McPullToRefreshListContent {
    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private final String mPageName="搜索";
    /**
     * 搜索关键字
     */
    private String kw = "工厂";

    /**
     * 分页号
     */
    private int pageNo;

    @InjectView(R.id.list)
    private PullToRefreshListView listView;

    @Inject
    private SearchController controller;

    @Inject
    private LikeController likeController;

    @Inject
    private UserFollowRequestController userFollowController;

    @InjectView(R.id.empty)
    private View vEmpty;

    @InjectView(R.id.progressbar)
    private View vProgress;

    public void setKw(String kw) {
        this.kw = kw;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The null check makes creation, controller wiring and registration happen only once, even
        // if this method runs again. The manager is ready before the superclass call.
        if (currEventManager == null) {
            initCurrEventManager();
            controller.setCurrEventManager(currEventManager);
            likeController.setCurrEventManager(currEventManager);
            userFollowController.setCurrEventManager(currEventManager);
            currEventManager.register(this);
        }
        super.onActivityCreated(savedInstanceState);
        // The same path is passed to every refresh and loadMore call below.
        setProtocol("/legc3/search");
        // Tapping the empty view closes the activity.
        vEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currEventManager != null) {
            currEventManager.unregister(this);
        }
    }
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart(mPageName);
    }
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd(mPageName);
    }
    @Override
    protected void onFirestLoad() {
        // Before the first load, the progress bar and the list are hidden and the empty view's
        // background is transparent.
        vProgress.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        vEmpty.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onRefresh() {
        // While the request runs, the empty view is shown with an opaque background and the
        // progress bar is visible. For example, with kw "phone" the list is cleared, pageNo
        // becomes 1, and kw=phone and pageNo=1 are sent with the current min and max ids.
        vEmpty.setVisibility(View.VISIBLE);
        vEmpty.setBackgroundColor(Color.rgb(240, 239, 244));
        vProgress.setVisibility(View.VISIBLE);
        getItems().clear();
        mAdapter.notifyDataSetChanged();
        pageNo = 1;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("kw", kw);
        paramsMap.put("pageNo", pageNo + "");
        controller.setKeyword(kw);
        controller.refresh("/legc3/search", getMinId(), getMaxId(), paramsMap);
    }

    @Override
    protected void onLoadMore() {
        // If no refresh has run yet, pageNo goes from 0 to 1.
        pageNo++;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("kw", kw);
        paramsMap.put("pageNo", pageNo + "");
        // The keyword is set again so that grid rows built from this page carry it.
        controller.setKeyword(kw);
        controller.loadMore("/legc3/search", getMinId(), getMaxId(), paramsMap);
    }
    
    @Subscribe
    public void onUserFollowRequest(UserFollowRequestEvent event) {
        // The current session id and the user id go into the parameters; the url and showFlag are
        // passed on from the event unchanged.
        String mSessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", event.getUserId() + "");
        requestMap.put("mSessionId", mSessionId);
        userFollowController.userFollowRequest(requestMap, event.getUrl(), event.getUserId(),
                event.getShowFlag());
    }

    @Subscribe
    public void onFollowSuccessEvent(UserFollowSuccessRequestEvent event) {
        List<LeListItem> items = getItems();
        // The row is the user card of the followed user.
        for (LeListItem item : items) {
            if (!(item.getRawData() instanceof UserCardRawData)) continue;
            UserCardRawData rawData = (UserCardRawData) item.getRawData();
            if (rawData.getUser().getUserId() != event.getUserId()) continue;
            // A followStatus of 0 becomes 1, and 1 or 2 becomes 0; any other value is left as is.
            // Only the first matching row is changed.
            switch (rawData.getUser().getFollowStatus()) {
                case 0:
                    rawData.getUser().setFollowStatus(1);
                    break;
                case 1:
                case 2:
                    rawData.getUser().setFollowStatus(0);
                    break;
            }
            break;
        }

    }
    
    @Subscribe
    public void onLikeEvent(LikeEvent event) {
        // Tag 1L marks requests from this screen; onLikeFailEvent and onLikeResultEvent ignore
        // events with any other tag.
        likeController.doLike(1L, event.getRefId(), event.getType(), event.isLike());
    }

    @Subscribe
    public void onLikeFailEvent(LikeFailEvent event) {
        if (1L == event.getTag()) {
            Long refId = event.getRefId();
            List<LeListItem> items = this.getItems();
            for (LeListItem leListItem : items) {
                RawData rawData = leListItem.getRawData();
                if (!(rawData instanceof TopicCardRawData)) continue;
                PTopic topic = ((TopicCardRawData) rawData).getTopic();
                if (topic.getId() != refId.longValue()) continue;
                ((TopicCardRawData) rawData).setLiking(false);
                // Reverses the topic's like state. A topic shown as liked with count 5 becomes
                // unliked with 4; one shown as unliked with 5 becomes liked with 6.
                if (topic.isLike()) {
                    topic.setLikeCount(topic.getLikeCount() - 1L);
                } else {
                    topic.setLikeCount(topic.getLikeCount() + 1L);
                }
                topic.setLike(!topic.isLike());
                break;
            }
            // The adapter is notified even when no row matched.
            this.getAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onLikeResultEvent(LikeResultEvent event) {
        // On success only the liking flag is cleared; the like state and count stay as they are
        // shown.
        if (1L == event.getTag()) {
            PLike like = event.getpLike();
            Long refId = like.getRefId();
            List<LeListItem> items = this.getItems();
            for (LeListItem leListItem : items) {
                RawData rawData = leListItem.getRawData();
                if (!(rawData instanceof TopicCardRawData)) continue;
                PTopic topic = ((TopicCardRawData) rawData).getTopic();
                if (topic.getId() != refId.longValue()) continue;
                ((TopicCardRawData) rawData).setLiking(false);
                break;
            }
            return;
        }
    }
}
