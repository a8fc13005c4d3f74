/*
 * Both constructors pass straight to ImageView, so it measures and draws as a plain ImageView.
 */
package com.lenovo.mgc.ui.base.gestureimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可拖动、缩放的图片视图；本包的动画在每一帧收到它。
 */
public class GestureImageView extends ImageView {

	public GestureImageView(Context context) {
		super(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
