/*
 * Thin subclass of the handmark pull-to-refresh list view. Its only addition is getListView, which
 * returns the wrapped ListView obtained from getRefreshableView.
 */
package com.lenovo.mgc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新列表，getListView返回其中的ListView
 */
public class MgcPullToRefreshListView extends PullToRefreshListView {

	public MgcPullToRefreshListView(Context context) {
		super(context);
	}

	public MgcPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView getListView() {
		return getRefreshableView();
	}
}
