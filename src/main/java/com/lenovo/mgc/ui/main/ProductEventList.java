/*
 * Shows the product event feed as a refreshable, pageable list, reconciles like results for its
 * announcement and resource cards, and opens the share screen for announcements. The list's event
 * manager is created once and handed to the feed, like and share controllers. The fragment
 * subscribes to that manager so the @Subscribe methods below receive the controllers' events. Like
 * requests go out with tag 2L, and only fail or result events carrying that tag are handled, so
 * likes sent from other screens are ignored. Refresh and load-more both request the same protocol
 * path, bounded by the current smallest and largest ids.
 */
package com.lenovo.mgc.ui.main;

import android.os.Bundle;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.controller.like.LikeController;
import com.lenovo.mgc.controller.mainevent.ProductEventController;
import com.lenovo.mgc.controller.mainevent.Request3gPageController;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.events.like.LikeFailEvent;
import com.lenovo.mgc.events.like.LikeResultEvent;
import com.lenovo.mgc.events.mainevent.RequestAnnouncement3gPageEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardRawData;
import com.lenovo.mgc.ui.listitems.resource.ResourceCardRawData;
import com.lenovo.mgc.utils.FileUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ProductEventList extends EventList {

	@Inject
	private ProductEventController controller;
	@Inject
	private LikeController likeController;
	@Inject
	private Request3gPageController mobile3gController;
	private String groupName;
	private String announcementTitle;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The null check keeps the controllers from being rewired and the fragment from
		// registering a second time if this runs again while the manager already exists.
		if (currEventManager == null) {
			initCurrEventManager();
			controller.setCurrEventManager(currEventManager);
			likeController.setCurrEventManager(currEventManager);
			mobile3gController.setCurrEventManager(currEventManager);
			currEventManager.register(this);
		}
		super.onActivityCreated(savedInstanceState);
		setProtocol("/legc3/product/getProductEvent");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (currEventManager != null) {
			// Unregistering here stops the subscriber methods from firing on a destroyed fragment.
			currEventManager.unregister(this);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 刷新列表
		if(isRefresh()){
			getListView().setRefreshing();
			refreshStatus = false;
		}
	}

	/**
	 * Intentionally empty.
	 */
	@Override
	protected void setCurrentStatus() {

	}

	@Override
	protected void onFirestLoad() {
		// 要刷新时由 onResume 的 setRefreshing() 请求一次
		if (!isRefresh()) {
			onRefresh();
		}
	}

	@Override
	protected void onRefresh() {
		// Min and max ids of the loaded items let the controller ask for entries outside the
		// current range.
		controller.refresh("/legc3/product/getProductEvent", getMinId(),
				getMaxId());
	}

	@Override
	protected void onLoadMore() {
		controller.loadMore("/legc3/product/getProductEvent", getMinId(),
				getMaxId());
	}

	@Subscribe
	public void onLikeEvent(LikeEvent likeEvent) {
		// Tag 2L marks the request as coming from this list, so the matching fail and result
		// handlers can filter on it.
		likeController.doLike(2L,
				likeEvent.getRefId(), likeEvent.getType(), likeEvent.isLike());
	}

	@Subscribe
	public void onLikeFailEvent(LikeFailEvent likeFailEvent) {
		if (2L == likeFailEvent.getTag()) {
			updateLikeStatus(likeFailEvent.getRefId(), false);
		}
	}

	@Subscribe
	public void onLikeResultEvent(LikeResultEvent likeResultEvent) {
		if (2L == likeResultEvent.getTag()) {
			PLike pLike = likeResultEvent.getpLike();
			// On success the item's like state is left as it is, and only its pending "liking"
			// flag is cleared.
			updateLikeStatus(pLike.getRefId(), true);
		}
	}

	/**
	 * 3g页面分享功能
	 */
	@Subscribe
	public void onRequest3gPageEvent(
			RequestAnnouncement3gPageEvent requestAnnouncement3gPageEvent) {
		// Builds the share text from the group name and announcement title and attaches the local
		// app icon path as the thumbnail.
		if (requestAnnouncement3gPageEvent != null) {
			groupName = requestAnnouncement3gPageEvent.getGroupName();
			announcementTitle = requestAnnouncement3gPageEvent
					.getAnnouncementTitle();
			String content = "【" + groupName + "】的最新产品动态:“"
					+ announcementTitle + "”已经在 @神机工场"+" 发布了，快来看看吧。";
			String littleImgUrl=FileUtil.getMgcIconFilePath(getActivity());
			ActivityHelper.startShareActivity(getActivity(), "", content,
					littleImgUrl, groupName);
		}
	}

	/**
	 * Finds the first announcement or resource card whose id equals sourceId. On failure it undoes
	 * that item's current like state, for example liked with count 5 becomes not liked with count
	 * 4. In all matching cases it clears the card's liking flag and stops searching. The adapter
	 * is notified even when nothing matched.
	 */
	private void updateLikeStatus(long sourceId, boolean isSucc) {
		List<LeListItem> items = getItems();

		for (LeListItem leListItem : items) {
			RawData data = leListItem.getRawData();
			if (data instanceof AnnouncementCardRawData) {
				PAnnouncement pAnnouncement = ((AnnouncementCardRawData) data)
						.getAnnouncement();
				if (pAnnouncement.getId() == sourceId) {
					if (!isSucc) { // 失败，回到原始状态
						if (pAnnouncement.isLike()) {
							pAnnouncement.setLikeCount(pAnnouncement
									.getLikeCount() - 1);
							pAnnouncement.setLike(false);
						} else {
							pAnnouncement.setLikeCount(pAnnouncement
									.getLikeCount() + 1);
							pAnnouncement.setLike(true);
						}
					}
					((AnnouncementCardRawData) data).setLiking(false);
					break;
				}
			} else if (data instanceof ResourceCardRawData) {
				PResource pResource = ((ResourceCardRawData) data)
						.getResource();
				if (pResource.getId() == sourceId) {
					if (!isSucc) { // 失败，回到原始状态
						if (pResource.isLike()) {
							pResource.setLikeCount(pResource.getLikeCount() - 1);
							pResource.setLike(false);
						} else {
							pResource.setLikeCount(pResource.getLikeCount() + 1);
							pResource.setLike(true);
						}
					}
					((ResourceCardRawData) data).setLiking(false);
					break;
				}
			}
		}
		getAdapter().notifyDataSetChanged();
	}

	@Override
	public boolean isShowEmpty() {
		// Always false, and the setter ignores its argument, so this list never reports the empty
		// state as shown.
		return false;
	}

	@Override
	public void setShowEmpty(boolean isShowEmpty) {
	}

}
