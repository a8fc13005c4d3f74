/*
 * Base fragment for a pull-to-refresh list. Subclasses send requests in onFirestLoad, onRefresh
 * and onLoadMore, and the results come back as events on the EventManager created by
 * initEventManager. EventHandler drops events whose protocol differs from this fragment's protocol
 * and passes their items to updateItem. updateItem replaces or appends rows, recomputes minId and
 * maxId from the first and last sortId, and keeps a LoadingData footer row at the end, drawn with
 * the load-more layout registered in setListAdapter. Toasts are hidden by timer tasks that post
 * dismiss events back through the same event manager.
 */
package com.lenovo.mgc.framework.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.framework.controller.event.AutoRefreshEvent;
import com.lenovo.mgc.framework.controller.event.LoadMoreEvent;
import com.lenovo.mgc.framework.controller.event.LocalRefreshEvent;
import com.lenovo.mgc.framework.controller.event.NomoreEvent;
import com.lenovo.mgc.framework.controller.event.NoupdateEvent;
import com.lenovo.mgc.framework.controller.event.RefreshEvent;
import com.lenovo.mgc.framework.controller.event.RequestFailEvent;
import com.lenovo.mgc.framework.ui.adapter.MgcListAdapter;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.widget.MgcPullToRefreshListView;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MgcPullToRefreshListContent extends BaseFragment {
	
	protected String protocol;
	
	/**
	 * Makes onResume call onFirestLoad only on the first resume of this instance.
	 */
	protected boolean firstResume = true;
	/**
	 * Ensures that only the first LocalRefreshEvent follows its local rows with a pull refresh.
	 */
	protected boolean firstRef = true;
	/**
	 * Gates LoadMoreListener. NomoreEvent clears it and RefreshEvent sets it again, so paging
	 * stops once the end is reported.
	 */
	protected boolean autoLoad = true;
	
	/**
	 * Bounds of the loaded sortIds, both -1 until updateMinIdAndMaxId sees a row.
	 */
	protected Number minId = -1;
	protected Number maxId = -1;
	
	protected MgcPullToRefreshListView listView;
	protected TextView topToast;
	protected TextView bottomToast;
	protected View vEmpty;
	protected MgcListAdapter listAdapter;
	
	protected EventHandler eventHandler = new EventHandler();
	protected EventManager eventManager;
	
	protected String toastMsgNoMore;
	protected String toastMsgUpdate;
	
	/**
	 * One timer thread runs the dismiss tasks of both toasts.
	 */
	private Timer toastTimer = new Timer("topToastTimer");
	private TimerTask lastTopTimerTask;
	private TimerTask lastBottomTimerTask;
	private AlphaAnimation toastShowAnimation;
	private AlphaAnimation toastHideAnimation;
	
	protected abstract void onRefresh();
	protected abstract void onLoadMore();
	protected abstract void onFirestLoad();
	
	/**
	 * Later calls do nothing once the manager exists. The toast timer tasks post through it, so it
	 * must exist before any toast is shown.
	 */
	public void initEventManager() {
		if (eventManager == null) {
			eventManager = new EventManager(getActivity());
			eventManager.register(eventHandler);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (eventManager != null) {
			eventManager.unregister(eventHandler);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (firstResume) {
			onFirestLoad();
			firstResume = false;
		}
		
		// getItems reads the adapter, so setListAdapter must have run by now. The empty view is
		// hidden once rows exist or paging has ended.
		if ((getItems() != null && getItems().size() > 0
				|| !autoLoad)) {
			vEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_content_pull_to_refresh_list, null);
	
		listView = (MgcPullToRefreshListView) findViewById(view, R.id.pull_to_refresh_list);
		topToast = (TextView) findViewById(view, R.id.top_toast);
		bottomToast = (TextView) findViewById(view, R.id.bottom_toast);
		vEmpty = findViewById(view, R.id.empty);
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The animations are built here, after the views. The dismiss handlers check them for null
		// in case an event arrives earlier.
		initAnimation();
		listView.setOnRefreshListener(new RefreshListener());
		listView.setFilterTouchEvents(false);
		listView.setShowIndicator(false);
		
		toastMsgNoMore = getString(R.string.toast_nomore);
		toastMsgUpdate = getString(R.string.toast_noupdate);
	}

	/**
	 * Adds a view type for LoadingData rows whose index is the current map size; for example, 3
	 * existing mappings give type 3. If the map is null, no footer mapping is added here.
	 */
	public void setListAdapter(MgcListAdapter listAdapter) {
		this.listAdapter = listAdapter;
		listAdapter.setAutoLoadListener(new LoadMoreListener());
		Map<String, ViewTypeMapping> vMap = listAdapter.getViewTypeMappings();
		if (vMap != null) {
			vMap.put(LoadingData.class.getName(),
					new ViewTypeMapping(vMap.size(), R.layout.mgc_item_pull_to_refresh_list_load_more, 
							LoadMoreViewHolder.class));
		}
	}

	
	public MgcListAdapter getListAdapter() {
		return listAdapter;
	}

	/**
	 * Calls the subclass refresh directly, with no pull indicator and without recomputing minId
	 * and maxId first.
	 */
	public void refresh(){
		this.onRefresh();
	}
	
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	
	public String getProtocol() {
		return protocol;
	}
	
	protected Number getMinId() {
		return minId;
	}

	public void setMinId(Number minId) {
		this.minId = minId;
	}
	
	public Number getMaxId() {
		return maxId;
	}
	
	protected void setMaxId(Number maxId) {
		this.maxId = maxId;
	}

	public List<IData> getItems() {
		return listAdapter.getItems();
	}
	
	public PullToRefreshListView getListView() {
		return listView;
	}
	
	protected class EventHandler {
		@Subscribe
		public void onRefreshEvent(RefreshEvent event){
			if (event.getProtocol().equals(protocol)){
				LogHelper.d("on refresh event " + event.getItems().size());
				updateItem(event.getItems(), false);	
				listView.onRefreshComplete();
				setAutoLoad(true);
			}
		}
		
		@Subscribe
		public void onLocalRefreshEvent(LocalRefreshEvent event){
			if (event.getProtocol().equals(protocol)){
				LogHelper.d("on refresh event " + event.getItems().size());
				updateItem(event.getItems(), false);	
				listView.onRefreshComplete();
				// setRefreshing puts the list into its refreshing state, so the cached rows are
				// followed by one pull refresh.
				if(firstRef)
				{
					firstRef=false;
					getListView().setRefreshing();
				}
			}
		}
		
		@Subscribe
		public void onLoadMoreEvent(LoadMoreEvent event) {
			if (event.getProtocol().equals(protocol)){
				updateItem(event.getItems(), true);
				listView.onRefreshComplete();
			}
		}
		
		@Subscribe
		public void onNoMoreEvent(NomoreEvent event) {
			if (event.getProtocol().equals(protocol)) {
				// REFRESH replaces the rows and LOADMORE appends; any other type changes no rows.
				if (event.getType().equals(NomoreEvent.REFRESH)) {
					updateItem(event.getItems(), false);
				} else if (event.getType().equals(NomoreEvent.LOADMORE)) {
					updateItem(event.getItems(), true);
				}
				listView.onRefreshComplete();
				// This runs after updateItem, so it removes the footer that updateItem has just
				// added.
				setAutoLoad(false);
				showBottomToast(toastMsgNoMore);
			}
		}
		
		@Subscribe
		public void onNoUpdateEvent(NoupdateEvent event) {
			if (event.getProtocol().equals(protocol)){
				listView.onRefreshComplete();
				showTopToast(toastMsgUpdate);
			}
		}
		
		@Subscribe
		public void onRequestFailEvent(RequestFailEvent event){
			if (event.getProtocol().equals(protocol)){
				listView.onRefreshComplete();
				showBottomToast(event.getMessage());
			}
		}
		
		@Subscribe 
		public void onDismissTopToastEvent(DismissTopToast event) {
			// The dismiss handlers do not compare protocol, so any dismiss event this handler
			// receives hides the toast.
			if (topToast != null && toastHideAnimation != null) {
				topToast.startAnimation(toastHideAnimation);
				topToast.setVisibility(View.GONE);
			}
		}
		
		@Subscribe
		public void onDismissBottomToastEvent(DismissBottomToast event) {
			if (bottomToast != null && toastHideAnimation != null) {
				bottomToast.startAnimation(toastHideAnimation);
				bottomToast.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Refreshes for any protocol, without updating minId and maxId first.
		 */
		@Subscribe 
		public void onAutoRefreshEvent(AutoRefreshEvent event) {
			onRefresh();
		}
	}
	
	/**
	 * With row sortIds 90, 75, 60, maxId becomes 90 and minId becomes 60. A null sortId counts as
	 * 0, and an empty or null list keeps the old values.
	 */
	protected void updateMinIdAndMaxId()
	{
		List<IData> items=getItems();

		if(items!=null&&items.size()>0)
		{
			Number tempMaxId=items.get(0).getSortId();
			if(tempMaxId==null)
				tempMaxId=Long.valueOf(0);
			maxId=tempMaxId;
			
			Number tempMinId=items.get(items.size()-1).getSortId();
			if(tempMinId==null)
				tempMinId=Long.valueOf(0);
			minId=tempMinId;
		}
	}

	/**
	 * Replace mode clears the list and shows a hidden list view. Both modes then drop the old
	 * footer, add the new items, recompute the bounds and add a fresh footer carrying minId. For
	 * example, rows A, B, footer plus appended C, D give A, B, C, D, footer.
	 */
	protected synchronized void updateItem(List<IData> newItems, boolean append) {
		List<IData> items = getItems();
		if(!append){
			items.clear();
			if (listView != null && listView.getVisibility() != View.VISIBLE) {
				listView.setVisibility(View.VISIBLE);
			}
		}
		// 追加前先删除末尾一项（上次添加的 LoadingData），之后再添加新的 LoadingData
		if(items!=null && items.size()>0){
			listAdapter.remove(items.size()-1);
		}
		
		listAdapter.addAll(newItems);
		
		// Runs before the new footer is added, so minId comes from the last real row.
		updateMinIdAndMaxId();
		
		items.add(new LoadingData(minId, getString(R.string.pull_to_refresh_wait_label)));

		listAdapter.notifyDataSetChanged();
		// The empty view is hidden even when newItems is empty, because the footer row is still
		// present.
		vEmpty.setVisibility(View.GONE);
	}
	
	public void notifyDataSetChanged() {
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Turning auto loading off removes a trailing LoadingData row, matched by class name. Turning
	 * it on adds nothing back; the next updateItem does that.
	 */
	private void setAutoLoad(boolean on) {
		autoLoad = on;
		if (!on) {
			List<IData> items = getItems();
			if (items != null && items.size() > 0
					&& LoadingData.class.getName().equals(items.get(items.size()-1).getClassName())) {
					items.remove(items.size()-1);
					listAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private class LoadMoreListener extends AutoLoadListener {
		@Override
		public void onAutoLoad() {
			// When this runs the last row is normally the footer, so minId is read from that row's
			// sortId.
			if (autoLoad) {
				updateMinIdAndMaxId();
				onLoadMore();
			}
		}
	}
	
	private class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>{

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Called when the user pulls; the bounds are refreshed from the current rows before
			// the subclass request.
			updateMinIdAndMaxId();
			MgcPullToRefreshListContent.this.onRefresh();
		}
	}
	
	private void initAnimation() {
		toastShowAnimation = new AlphaAnimation(0,1);
		toastHideAnimation = new AlphaAnimation(1,0);
		toastShowAnimation.setDuration(300);
		toastHideAnimation.setDuration(300);
	}
	
	private void showTopToast(String msg) {
		// Cancelling the pending task restarts the countdown, so repeated toasts stay visible
		// until 1.5 seconds after the last one.
		if (lastTopTimerTask != null) {
			lastTopTimerTask.cancel();
		}
		
		if (topToast.getVisibility() != View.VISIBLE) {
			topToast.setVisibility(View.VISIBLE);
		}
		
		// The timer thread does not touch the view itself; it posts DismissTopToast, and
		// onDismissTopToastEvent hides the toast.
		lastTopTimerTask = new TimerTask() {

			@Override
			public void run() {
				eventManager.post(new DismissTopToast(protocol, 0));
                lastTopTimerTask = null;
			}
		};
		
		toastTimer.schedule(lastTopTimerTask, 1500);
		
		topToast.setText(msg);
		topToast.startAnimation(toastShowAnimation);
	}
	
	private void showBottomToast(String msg) {
		// Uses its own task, so the top and bottom toasts time out independently.
		if (lastBottomTimerTask != null) {
			lastBottomTimerTask.cancel();
		}
		
		if (bottomToast.getVisibility() != View.VISIBLE) {
			bottomToast.setVisibility(View.VISIBLE);
		}
		
		lastBottomTimerTask = new TimerTask() {

			@Override
			public void run() {
				eventManager.post(new DismissBottomToast(protocol, 0));
				lastBottomTimerTask = null;
			}
		};
		
		toastTimer.schedule(lastBottomTimerTask, 1500);
		
		bottomToast.setText(msg);
		bottomToast.startAnimation(toastShowAnimation);
	}
	
}
