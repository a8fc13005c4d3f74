/*
 * Immutable event that carries one flag, fixed at construction and read through isShow.
 */
package com.lenovo.mgc.ui.main;

/**
 * 首页显示或隐藏发帖栏
 */
public class ShowEditorEvent {

	private boolean show;

	public ShowEditorEvent(boolean show) {
		this.show = show;
	}

	public boolean isShow() {
		return show;
	}
}
