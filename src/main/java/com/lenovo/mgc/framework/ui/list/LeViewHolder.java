/*
 * Bridges the two RawData types: the list framework calls the base updateView, which casts its
 * argument and forwards it to the abstract method that subclasses implement.
 */
package com.lenovo.mgc.framework.ui.list;

/**
 * 编辑器列表一行的视图持有者。它的行数据是本包的 RawData，也由 ui.base.list 的列表
 * （ViewTypes、McListAdapter）创建和绑定，所以它就是那里的 ViewHolder。
 */
public abstract class LeViewHolder extends com.lenovo.mgc.ui.base.list.ViewHolder {

	@Override
	public void updateView(com.lenovo.mgc.ui.base.list.RawData rawData) {
		// A raw data object that is not this package's RawData throws ClassCastException here.
		updateView((RawData) rawData);
	}

	public abstract void updateView(RawData rawData);
}
