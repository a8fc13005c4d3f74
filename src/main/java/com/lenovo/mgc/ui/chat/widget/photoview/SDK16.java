/*
 * Wraps View.postOnAnimation, an API level 16 call, in one static helper.
 */
package com.lenovo.mgc.ui.chat.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
