/*
 * Base of a list row holder: init stores the context that getContext returns, and subclasses bind
 * views in onCreate, fill them from row data in updateView and redraw in refresh. getContext
 * returns null before init.
 */
package com.lenovo.mgc.ui.base.list;

import android.content.Context;
import android.view.View;

/**
 * 列表一行的视图持有者：由 LeListViewHelper 按 ViewType 反射创建，先 init 再 onCreate，
 * 每次绑定时收到该行的 RawData。
 */
public abstract class ViewHolder {

	private Context context;

	public void init(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract void onCreate(View view);

	public abstract void updateView(RawData rawData);

	public abstract void refresh();
}
