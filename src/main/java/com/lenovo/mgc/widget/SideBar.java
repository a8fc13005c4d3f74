/*
 * Adds no behaviour to the atmsg component SideBar; it only re-exposes that class in the widget
 * package with its two-argument constructor.
 */
package com.lenovo.mgc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 右侧的字母索引条，实现见 com.lenovo.mgc.ui.atmsg.component.SideBar
 */
public class SideBar extends com.lenovo.mgc.ui.atmsg.component.SideBar {

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
