/*
 * Drives the product square pull-to-refresh list backed by "/legc3/group/getGroups" and keeps each
 * row's follow state in step with server replies. onActivityCreated builds the event manager once,
 * registers this content on it and hands it to the products and follow controllers; onDestroy
 * unregisters it. Follow and unfollow requests arriving on the bus go to the follow controller.
 * The success and failure events that come back are handled here: each finds the
 * ProductCardRawData row with the matching group id, clears its on-network flag, sets the group
 * status on success and notifies the adapter. onResume may open the second guide screen, and a
 * positive result from it can trigger a follow click on a list row.
 */
package com.lenovo.mgc.ui.products;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.login.LoginController;
import com.lenovo.mgc.controller.mainevent.ProductFiltrateController;
import com.lenovo.mgc.controller.products.ProductFollowController;
import com.lenovo.mgc.controller.products.ProductsController;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.lenovo.mgc.events.products.FollowProductRequestEvent;
import com.lenovo.mgc.events.products.FollowProductSuccessEvent;
import com.lenovo.mgc.events.products.UnfollowProductRequestEvent;
import com.lenovo.mgc.events.products.UnfollowProductSuccessEvent;
import com.lenovo.mgc.framework.ui.content.McPullToRefreshListContent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.guide.GuideActivitySecond;
import com.lenovo.mgc.ui.products.items.ProductCardRawData;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ProductContent extends McPullToRefreshListContent {

	/**
	 * Serialises the follow, unfollow and failure handlers while they walk the item list and
	 * notify the adapter.
	 */
	private Object lock = new Object();

	@Inject
	private ProductsController productsController;

	@Inject
	private ProductFollowController followController;

	@Inject
	private LoginController loginController;

	@Inject
	private ProductFiltrateController productFiltrateController;

	private final String mPageName = "产品广场";

	/**
	 * 是否需要显示第二次引导
	 */
	private boolean GuideFlag = true;
	/**
	 * Copied from the login info in onActivityCreated; onResume opens the guide only when this and
	 * GuideFlag are both true.
	 */
	private boolean isNew = true;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (currEventManager != null) {
			currEventManager.unregister(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The manager is created and registered only when none exists yet, so a repeated
		// onActivityCreated does not register this object twice.
		if (currEventManager == null) {
			initCurrEventManager();
			currEventManager.register(this);
			productsController.setCurrEventManager(currEventManager);
			followController.setCurrEventManager(currEventManager);
		}
		super.onActivityCreated(savedInstanceState);
		setProtocol("/legc3/group/getGroups");

		// 第二次引导
		TLoginInfo loginInfo = loginController.getLoginInfo();
		isNew = loginInfo.isNew();
		this.GuideFlag = GuideFlagUtils.LoadData(getActivity(),
				"GUIDE_SECOND");
	}

	@Override
	protected void onRefresh() {
		// Refresh, load-more and first load all send the current min and max ids to the same
		// protocol; only the controller method called differs.
		productsController.refresh("/legc3/group/getGroups", getMinId(),
				getMaxId());
	}

	@Override
	protected void onLoadMore() {
		productsController.loadMore("/legc3/group/getGroups", getMinId(),
				getMaxId());
	}

	@Override
	protected void onFirestLoad() {
		productsController.refresh("/legc3/group/getGroups", getMinId(),
				getMaxId());
	}

	@Subscribe
	public void onFollowRequest(FollowProductRequestEvent event) {
		followController.followProduct(event.getGroupId());
	}

	@Subscribe
	public void onUnfollowRequest(UnfollowProductRequestEvent event) {
		followController.unfollowProduct(event.getGroupId());
	}

	@Subscribe
	public void onFollowSuccessEvent(FollowProductSuccessEvent event) {
		synchronized (lock) {
			List<LeListItem> items = getItems();
			for (LeListItem item : items) {
				RawData rawData = item.getRawData();
				if (rawData instanceof ProductCardRawData) {
					// Only the first row with a matching group id is updated before the loop
					// stops. If no row matches, the adapter is still notified.
					if (((ProductCardRawData) rawData).getGroup().getId() == event
							.getGroupId()) {
						((ProductCardRawData) rawData).setOnNetwork(false);
						((ProductCardRawData) rawData).getGroup().setStatus(2);
						break;
					}
				}
			}
			getAdapter().notifyDataSetChanged();
		}
		// After a successful follow, the followed-products filter list is refreshed as well; the
		// unfollow handler does not do this.
		productFiltrateController.refresh("/legc3/producttimeline/getProductfollow",null);
	}

	@Subscribe
	public void onUnfollowSuccessEvent(UnfollowProductSuccessEvent event) {
		synchronized (lock) {
			List<LeListItem> items = getItems();
			for (LeListItem item : items) {
				RawData rawData = item.getRawData();
				if (rawData instanceof ProductCardRawData) {
					if (((ProductCardRawData) rawData).getGroup().getId() == event
							.getGroupId()) {
						((ProductCardRawData) rawData).setOnNetwork(false);
						((ProductCardRawData) rawData).getGroup().setStatus(1);
						break;
					}
				}
			}
			getAdapter().notifyDataSetChanged();
		}
	}

	@Subscribe
	public void onRequestFailEvent(RequestFailEvent event) {
		// Only join and leave failures concern this list. For those, the event tag is compared
		// with each group id to find the row whose on-network flag must be cleared.
		if (!"/legc3/group/joinGroup".equals(event.getProtocol())
				&& !"/legc3/group/leaveGroup".equals(event.getProtocol())) {
			return;
		}
		synchronized (lock) {
			List<LeListItem> items = getItems();
			for (LeListItem item : items) {
				RawData rawData = item.getRawData();
				if (rawData instanceof ProductCardRawData) {
					if (((ProductCardRawData) rawData).getGroup().getId() == event
							.getTag()) {
						((ProductCardRawData) rawData).setOnNetwork(false);
						break;
					}
				}
			}
			getAdapter().notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isNew && GuideFlag){
			startGuideActivity();
		}
		MobclickAgent.onPageStart(mPageName);
	}
	
	/**
	 * 启动引导页面,首次安装引导
	 */
	private void startGuideActivity() {
		Intent intent = new Intent(getActivity(), GuideActivitySecond.class);
		startActivityForResult(intent, 601);
	}
	
	/**
	 * 根据GuideActivitySecond返回数据，启动产品线关注
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The guide flag is reloaded from storage, so the next onResume uses the stored value
		// rather than the one read in onActivityCreated. The "GUIDE_THIRD" flag is saved as true.
		GuideFlag = GuideFlagUtils.LoadData(getActivity(), "GUIDE_SECOND");
		GuideFlagUtils.SaveData(getActivity(), "GUIDE_THIRD", true);
		if (data != null) {
			boolean result = data.getBooleanExtra("GUIDE_SECOND_RETURN_KEY", false);
			// A true guide result simulates a press on the follow button of the list view's child
			// at index 1. Any exception thrown while finding or clicking that button is caught and
			// ignored, so the result handling cannot crash.
			if(result && getListView() != null){
				ListView alistView = getListView().getRefreshableView();
				if(alistView.getChildCount() > 0){
					View view = alistView.getChildAt(1);
					if(view != null){
						try {
							View btnFollow = view.findViewById(R.id.btn_follow);
							btnFollow.callOnClick();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
