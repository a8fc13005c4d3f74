/*
 * Base fragment for a pull-to-refresh list with a footer spinner and a fading prompt line;
 * subclasses do the fetching in onFirstLoad, onRefresh and onLoadMore. The first onResume calls
 * onFirstLoad, a pull down resets the flags and calls onRefresh, and in BOTH mode scrolling near
 * the end adds the footer and calls onLoadMore. Subclasses pass results to updateItems or
 * onFailure, which fill or keep the adapter, end the refresh, drop the footer and hide the loading
 * view. The loadMoreStatus flag gates the next load-more, and minId/maxId carry the sort ids at
 * the list ends. onActivityCreated must run before setMode or setListAdapter, since both use the
 * list view it looks up.
 */
package com.lenovo.mgc.base.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.topic.PTopicDelResultStatus;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient.RequestMode;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.widget.MgcPullToRefreshListView;

import java.util.List;

public abstract class MgcPullToRefreshListFragment extends BaseFragment {

	/**
	 * Load-more starts once last visible position plus this exceeds the total count: with 30 rows
	 * it starts at position 26, since 26 + 5 = 31 > 30.
	 */
	private static final int LOAD_MORE_POSITION = 5;

	protected LinearLayout loading;
	protected View footer;
	protected TextView promptMsg;
	protected String toastMsgNoMore;
	protected String toastMsgUpdate;

	protected MgcPullToRefreshListView pullToRefreshListView;
	protected MgcMultiListAdapter listAdapter;

	/**
	 * OnScrollListener
	 */
	protected AbsListView.OnScrollListener mOnScrollListener;

	/**
	 * While true, a LOCALLOAD result in updateItems also calls onRefresh, so cached rows are shown
	 * first and then fetched fresh.
	 */
	protected boolean firstRef = true;
	protected boolean firstResume = true;
	/**
	 * Set true only after a 200 result in REFRESH, LOADMORE or LOCALLOAD mode; the scroll listener
	 * needs it true and clears it at once, so a burst of scroll events starts only one onLoadMore.
	 */
	protected boolean loadMoreStatus = false;
	/**
	 * A pull refresh sets this false, so the refresh's own end-of-data result shows no prompt;
	 * updateItems then sets it true, and later end-of-data results do show one.
	 */
	protected boolean isfirstShowToast = false;

	/**
	 * Stay -1 until updateMinIdAndMaxId sees a non-empty list.
	 */
	protected Number minId = -1, maxId = -1, commentMaxId = -1;

	/**
	 * Keeps the requested mode, BOTH included, even though the widget is given only
	 * PULL_FROM_START; onScroll reads it and fails if it is still null.
	 */
	private Mode currMode;
	private Animation toastShowAnimation, toastHideAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (firstResume) {
			onFirstLoad();
			firstResume = false;
		}
	}

	/**
	 * BOTH is narrowed to pull-from-start on the widget, because loading at the end is done by
	 * MyOnScrollListener instead of a pull from the end.
	 */
	public void setMode(Mode mode) {
		currMode = mode;
		if (Mode.BOTH == mode) {
			pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		} else {
			pullToRefreshListView.setMode(mode);
		}
	}

	public Mode getMode() {
		return currMode;
	}

	/**
	 * Sets an OnScrollListener to be notified when the inner ListView is
	 * scrolled.
	 * 
	 * @param onscroll
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener onscroll) {
		this.mOnScrollListener = onscroll;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.mgc_fragment_pull_to_refresh_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View view = this.getView();
		// These views come from the layout inflated in onCreateView, so this must run after the
		// fragment's view exists.
		pullToRefreshListView = (MgcPullToRefreshListView) findViewById(view,R.id.pull_to_refresh_list);
		loading = (LinearLayout) findViewById(view, R.id.loading);
		promptMsg = (TextView) findViewById(view, R.id.prompt_msg);

		pullToRefreshListView.setOnRefreshListener(new RefreshListener());
		pullToRefreshListView.setFilterTouchEvents(true);

		// Sets currMode before the scroll listener can fire, since onScroll calls currMode.equals.
		setMode(Mode.PULL_FROM_START);
		pullToRefreshListView.setShowIndicator(false);

		pullToRefreshListView.getListView().setOnScrollListener(
				new MyOnScrollListener());

		toastMsgNoMore = getString(R.string.toast_nomore);
		toastMsgUpdate = getString(R.string.toast_noupdate);
		footer = getViewByLayoutInflater(R.layout.mgc_fragment_pull_to_refresh_list_footer, null);

		// The footer shows during the first load; setListAdapter, updateItems and onFailure remove
		// it.
		getListView().addFooterView(footer);
		// The list stays hidden until the first updateItems or onFailure call makes it visible.
		pullToRefreshListView.setVisibility(View.GONE);

		initAnimation();
	}

	public List<IData> getItems() {
		return listAdapter.getItems();
	}

	public MgcMultiListAdapter getListAdapter() {
		return listAdapter;
	}

	public void setListAdapter(MgcMultiListAdapter adapter) {
		listAdapter = adapter;
		pullToRefreshListView.setAdapter(adapter);

		// Drops the footer added in onActivityCreated; the scroll listener adds it back for each
		// load-more.
		getListView().removeFooterView(footer);
	}

	public void notifyDataSetChanged() {
		if (listAdapter != null)
			listAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the row of the topic that a delete reply names, found by id wherever the list has
	 * moved it since the tap.
	 */
	protected void removeDeletedTopic(PDataResponse deleteReply) {
		// Takes the first data element as the delete status and matches its topic id against each
		// PTopic id turned into a string.
		String deletedId = ((PTopicDelResultStatus) deleteReply.getData().get(0)).getTopicId();
		for (IData item : getItems()) {
			if (item instanceof PTopic && String.valueOf(((PTopic) item).getId()).equals(deletedId)) {
				getItems().remove(item);
				// Stopping right after the removal means the loop's iterator is never advanced
				// over the changed list.
				break;
			}
		}
	}

	/**
	 * total acts as a status code: 200 keeps load-more on, 201 adds rows but turns it off, 202
	 * adds nothing and may prompt no update, and any other code changes no rows but still ends the
	 * refresh.
	 */
	protected void updateItems(int total, List<IData> moreItems, RequestMode mode) {
		if (pullToRefreshListView.getVisibility() == View.GONE) {
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}

		if (moreItems != null && moreItems.size() > 0) {
			switch (total) {
			case 200:
				if (RequestMode.REFRESH.equals(mode)) {
					getItems().clear();
					listAdapter.addAll(moreItems);
					listAdapter.notifyDataSetChanged();
					loadMoreStatus = true;

				} else if (RequestMode.LOADMORE.equals(mode)) {
					// LOADMORE appends instead of replacing.
					listAdapter.addAll(moreItems);
					listAdapter.notifyDataSetChanged();
					loadMoreStatus = true;
					isfirstShowToast = true;

				} else if (RequestMode.LOCALLOAD.equals(mode)) {
					getItems().clear();
					listAdapter.addAll(moreItems);
					listAdapter.notifyDataSetChanged();
					if (firstRef) {
						onRefresh();
					}
					loadMoreStatus = true;

				} else if (RequestMode.OTHER.equals(mode)) {
					// OTHER replaces the rows and turns load-more off even for a 200 result.
					getItems().clear();
					listAdapter.addAll(moreItems);
					listAdapter.notifyDataSetChanged();
					loadMoreStatus = false;
				}

				break;

			case 201:
				if (RequestMode.REFRESH.equals(mode)) {
					getItems().clear();
					listAdapter.addAll(moreItems);
					listAdapter.notifyDataSetChanged();

				} else {
					listAdapter.addAll(moreItems);
					listAdapter.notifyDataSetChanged();
				}
				loadMoreStatus = false;
				if (isfirstShowToast) {
					prompt(toastMsgNoMore);
				}
				isfirstShowToast = true;
				break;
			case 202:
				loadMoreStatus = false;
				if (isfirstShowToast) {
					prompt(toastMsgUpdate);
				}
				isfirstShowToast = true;
				break;
			default:
				break;
			}
		} else {
			// A null or empty list counts as the end of data whatever the status.
			loadMoreStatus = false;

			if (isfirstShowToast) {
				prompt(toastMsgNoMore);
			}
			isfirstShowToast = true;
		}

		// Every path ends the pull animation, removes the load-more footer and hides the loading
		// view.
		pullToRefreshListView.onRefreshComplete();
		getListView().removeFooterView(footer);
		closeLoading();
	}

	/**
	 * A messageId of -1 selects a generic error text; the message is only resolved while isAdded,
	 * since getString needs an attached fragment.
	 */
	protected void onFailure(int messageId) {
		pullToRefreshListView.onRefreshComplete();
		if (pullToRefreshListView.getVisibility() == View.GONE) {
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
		getListView().removeFooterView(footer);
		loadMoreStatus = false;
		closeLoading();

		String msg = "";

		if (isAdded()) {
			if (messageId == -1) {
				msg = getString(R.string.unknown_code_error);
			} else {
				msg = getString(messageId);
			}
			prompt(msg);
		}
	}

	/**
	 * Fades the text in and posts its fade-out two seconds later through a Handler on the calling
	 * thread's looper.
	 */
	private void prompt(final String msg) {
		promptMsg.setText(msg);
		promptMsg.startAnimation(toastShowAnimation);
		promptMsg.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				promptMsg.startAnimation(toastHideAnimation);
				promptMsg.setVisibility(View.GONE);
			}
		}, 2 * 1000); // 2s
	}

	protected void closeLoading() {
		loading.setVisibility(View.GONE);
	}

	protected abstract void onRefresh();

	protected abstract void onLoadMore();

	protected abstract void onFirstLoad();

	/**
	 * Updates maxId and minId from the sort ids of the first and last items
	 */
	protected void updateMinIdAndMaxId() {
		// Reads maxId from the first row and minId from the last, so for sort ids 90 down to 61 it
		// gives maxId 90 and minId 61; a null sort id becomes 0, and an empty list leaves both ids
		// unchanged.
		List<IData> moreItems = getItems();
		if (moreItems != null && moreItems.size() > 0) {
			Number tempMaxId = moreItems.get(0).getSortId();
			if (tempMaxId == null) {
				tempMaxId = 0L;
			}
			maxId = tempMaxId;
			Number tempMinId = moreItems.get(moreItems.size() - 1).getSortId();
			if (tempMinId == null) {
				tempMinId = 0L;
			}
			minId = tempMinId;
		}
	}

	public MgcPullToRefreshListView getPullToRefreshListView() {
		return pullToRefreshListView;
	}

	public ListView getListView() {
		return pullToRefreshListView.getListView();
	}

	/**
	 * Both fades are loaded from resources and then forced to 300 ms.
	 */
	private void initAnimation() {
		toastShowAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha_01);
		toastHideAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha_10);
		toastShowAnimation.setDuration(300l);
		toastHideAnimation.setDuration(300l);
	}

	private class RefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// pull to refresh
			updateMinIdAndMaxId();
			LogHelper.d("RefreshListener");
			// Stops scroll-driven load-more while the refresh is pending; only a later 200 result
			// turns it back on.
			loadMoreStatus = false;
			isfirstShowToast = false;
			MgcPullToRefreshListFragment.this.onRefresh();
		}
	}

	private class MyOnScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// pull up to load more
			if (currMode.equals(Mode.BOTH)) {
				if (loadMoreStatus == true) {
					// Uses the inner list's last visible position, which counts header and footer
					// rows the same way totalItemCount does.
					int position = getListView().getLastVisiblePosition();
					// load more once the last visible item is near the end of the list
					if (position + LOAD_MORE_POSITION > totalItemCount) {
						// Cleared before onLoadMore so further scroll events do nothing until
						// updateItems re-enables it.
						loadMoreStatus = false;
						getListView().addFooterView(footer);
						// Ids are refreshed first so the subclass can page from the current minId.
						updateMinIdAndMaxId();
						MgcPullToRefreshListFragment.this.onLoadMore();
					}
				}
			}
			// The outside listener gets every scroll event after the load-more check.
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}
	}
}
