/*
 * Passes the radius to RoundedBitmapDisplayer after truncating it to whole pixels, so 7.9 becomes
 * 7.
 */
package com.lenovo.mgc.ui.imageloader;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 圆角图片：图片加载库的圆角显示，圆角半径为像素
 */
public class CustomRoundedBitmapDisplayer extends RoundedBitmapDisplayer {

	public CustomRoundedBitmapDisplayer(float cornerRadiusPixels) {
		super((int) cornerRadiusPixels);
	}
}
