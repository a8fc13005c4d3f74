/*
 * An EditText whose delete method sends one key-down DEL event through normal key dispatch, so the
 * field deletes as a Backspace press would.
 */
package com.lenovo.mgc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 发布页的输入框：表情面板的删除键删去光标前的一个字符
 */
public class PublishEditText extends EditText {

	public PublishEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void delete() {
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}
}
