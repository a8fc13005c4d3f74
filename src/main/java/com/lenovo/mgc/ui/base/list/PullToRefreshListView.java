/*
 * Pull-to-refresh list whose refreshable view is a plain ListView, pulled only vertically. The
 * header-slide flag is only stored here.
 */
package com.lenovo.mgc.ui.base.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 旧版的下拉刷新列表，可刷新的视图是一个 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean headerSlide;

	/**
	 * 头部是否随下拉滑动
	 */
	public void setHeaderSlide(boolean headerSlide) {
		this.headerSlide = headerSlide;
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		// The platform list id lets code that looks up android.R.id.list find this inner ListView.
		lv.setId(android.R.id.list);
		return lv;
	}
}
