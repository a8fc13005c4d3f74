/*
 * Pull-to-refresh list of product topics, announcements and resources, whose requests go through
 * ProductTopicController. onActivityCreated shares one event manager between this fragment, the
 * like controller and the topic controller, and puts only the session id into the request
 * parameters. The protocol comes from the base class and is not set here. Like taps are forwarded
 * with tag 2L, and only fail or result events with that tag are applied to the list.
 */
package com.lenovo.mgc.ui.productcenter;

import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.like.LikeController;
import com.lenovo.mgc.controller.productcenter.ProductTopicController;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.events.like.LikeFailEvent;
import com.lenovo.mgc.events.like.LikeResultEvent;
import com.lenovo.mgc.framework.ui.content.McPullToRefreshListContent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardRawData;
import com.lenovo.mgc.ui.listitems.resource.ResourceCardRawData;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductTopicContent extends McPullToRefreshListContent {

    @Inject
    private ProductTopicController productTopicController;
    @Inject
    private LikeController likeController;

    /**
     * Holds only mSessionId; unlike the product center list, no productId is sent.
     */
    private Map<String, String> paramsMap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only the first call creates and wires the manager, so a repeated onActivityCreated does
        // not register this fragment twice.
        if (currEventManager == null) {
            initCurrEventManager();
            currEventManager.register(this);
            likeController.setCurrEventManager(currEventManager);
            productTopicController.setCurrEventManager(currEventManager);
        }
        super.onActivityCreated(savedInstanceState);

        String mSessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();

        paramsMap = new HashMap<String, String>();
        // The session id is read on each onActivityCreated, so a re-created view picks up the
        // current session.
        paramsMap.put("mSessionId", mSessionId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if onActivityCreated never ran.
        if (currEventManager != null) {
            currEventManager.unregister(this);
        }
    }


    @Override
    protected void onRefresh() {
        // An empty protocol only logs here and sends nothing, so the list stays as it is.
        String protocol = getProtocol();
        if (StringUtil.isEmpty(protocol)) {
            Log.e("protocol is null");
        } else {
            productTopicController.refresh(protocol, getMinId(),
                    getMaxId(), paramsMap);
        }
    }

    @Override
    protected void onLoadMore() {
        String protocol = getProtocol();
        // Unlike onRefresh, an empty protocol here logs and then throws a NullPointerException.
        if (StringUtil.isEmpty(protocol)) {
            Log.e("protocol is null");
            throw new NullPointerException("protocol is null");
        }
        productTopicController.loadMore(protocol, getMinId(), getMaxId(), paramsMap);
    }


    @Override
    protected void onFirestLoad() {
        // The first load is a plain refresh, so it also sends nothing when the protocol is empty.
        onRefresh();
    }

    @Subscribe
    public void onLikeEvent(LikeEvent event) {
        // 2L is the tag that both handlers below check.
        likeController.doLike(2L, event.getRefId(), event.getType(),
                event.isLike());
    }

    @Subscribe
    public void onLikeFailEvent(LikeFailEvent event) {
        if (2L == event.getTag()) {
            // Passes false, so the matching card's like flag and count are reversed.
            updateLikeStatus(event.getRefId(), false);
        }
    }

    @Subscribe
    public void onLikeResultEvent(LikeResultEvent event) {
        if (2L == event.getTag()) {
            PLike like = event.getpLike();
            // The id comes from the returned PLike rather than from the event itself.
            updateLikeStatus(like.getRefId(), true);
        }
    }

    /**
     * Stops at the first announcement, resource or topic whose id matches. On failure the like flag is
     * flipped and the count moved by one, e.g. unliked with 3 becomes liked with 4. On success
     * only the liking flag is cleared. The list is redrawn even when nothing matched.
     */
    private void updateLikeStatus(long refId, boolean success) {
        List<LeListItem> items = getItems();
        for (LeListItem leListItem : items) {

            RawData rawData = leListItem.getRawData();

            // Cards of any other type are skipped without ending the scan.
            if (rawData instanceof AnnouncementCardRawData) {
                PAnnouncement announcement = ((AnnouncementCardRawData) rawData).getAnnouncement();

                if (announcement.getId() != refId) {
                    continue;
                }

                if (!success) {

                    if (announcement.isLike()) {
                        announcement.setLikeCount(announcement.getLikeCount() - 1);
                        announcement.setLike(false);
                    } else {
                        announcement.setLikeCount(announcement.getLikeCount() + 1);
                        announcement.setLike(true);
                    }

                }

                ((AnnouncementCardRawData) rawData).setLiking(false);
                break;
            } else if (rawData instanceof ResourceCardRawData) {
                // Same rules as the announcement branch, applied to a resource card.
                PResource announcement = ((ResourceCardRawData) rawData).getResource();

                if (announcement.getId() != refId) {
                    continue;
                }

                if (!success) {

                    if (announcement.isLike()) {
                        announcement.setLikeCount(announcement.getLikeCount() - 1);
                        announcement.setLike(false);
                    } else {
                        announcement.setLikeCount(announcement.getLikeCount() + 1);
                        announcement.setLike(true);
                    }

                }

                ((ResourceCardRawData) rawData).setLiking(false);
                break;
            } else if (rawData instanceof TopicCardRawData) {
                PTopic topic = ((TopicCardRawData) rawData).getTopic();

                // Topic ids are compared against the same refId, so the first card of any of the
                // three types with that id is the one updated.
                if (topic.getId() != refId) {
                    continue;
                }

                if (!success) {
                    // The count is changed before the flag flips, because the ternary reads the
                    // old flag: liked with 3 gives 2, and the topic is then unliked.
                    topic.setLikeCount(topic.getLikeCount() + (topic.isLike() ? -1 : 1));
                    topic.setLike(!topic.isLike());
                }

                ((TopicCardRawData) rawData).setLiking(false);
                break;
            }

        }

        getAdapter().notifyDataSetChanged();
    }

}
