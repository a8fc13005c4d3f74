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

	public final void setOnRefreshListener(final OnRefreshListener<T> listener) {
		super.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<T>() {
			@Override
			public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
				listener.onRefresh(PullToRefreshBase.this);
			}
		});
	}

	public static interface OnRefreshListener<V extends AbsListView> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
