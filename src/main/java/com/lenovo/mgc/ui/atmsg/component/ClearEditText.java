/*
 * Adds no behavior: its only constructor passes context and attributes to the widget
 * ClearEditText.
 */
package com.lenovo.mgc.ui.atmsg.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The widget one, under the package the older @ list names.
 */
public class ClearEditText extends com.lenovo.mgc.widget.ClearEditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
