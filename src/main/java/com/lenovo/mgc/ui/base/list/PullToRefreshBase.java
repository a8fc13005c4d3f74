/*
 * Bridges the library's pull-to-refresh view to this package's own refresh listener type. The
 * listener passed to setOnRefreshListener is kept and wrapped, so pulls made by the user reach it
 * with this object. onRefreshing also calls it when a refresh is started by code.
 */
package com.lenovo.mgc.ui.base.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 旧版列表的下拉刷新基类，建在 PullToRefresh 库之上；刷新回调收到的是本类的实例。
 * Mode 等其余成员取自库。
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends PullToRefreshAdapterViewBase<T> {

	public PullToRefreshBase(Context context) {
		super(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private OnRefreshListener<T> refreshListener;

	public final void setOnRefreshListener(final OnRefreshListener<T> listener) {
		refreshListener = listener;
		// The wrapper holds the listener given here, so the callback gets this subclass instead of
		// the library base type.
		super.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<T>() {
			@Override
			public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
				listener.onRefresh(PullToRefreshBase.this);
			}
		});
	}

	/**
	 * 库只在用户下拉时回调；setRefreshing() 也像下拉一样回调一次。
	 */
	@Override
	protected void onRefreshing(boolean doScroll) {
		super.onRefreshing(doScroll);
		// MANUAL_REFRESHING is the state for a refresh started by code, so only that path calls
		// the listener here; a user pull reaches it through the wrapper instead, and does not call
		// it twice.
		if (getState() == State.MANUAL_REFRESHING && refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	public static interface OnRefreshListener<V extends AbsListView> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
