/*
 * Exposes com.lenovo.mgc.ui.groups.component.ClearEditText under the widget package, passing the
 * three standard View constructors straight through to it.
 */
package com.lenovo.mgc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带清除按钮的输入框，实现见 com.lenovo.mgc.ui.groups.component.ClearEditText
 */
public class ClearEditText extends com.lenovo.mgc.ui.groups.component.ClearEditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
