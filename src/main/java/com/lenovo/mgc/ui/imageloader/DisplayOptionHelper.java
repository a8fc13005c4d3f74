/*
 * Static factories for Universal Image Loader display options, each building a new options object
 * with disk caching on. One plain option only sets a failure placeholder. Two rounded-corner
 * variants share every setting except the placeholder shown while loading.
 */
package com.lenovo.mgc.ui.imageloader;

import android.graphics.Bitmap;

import com.lenovo.mgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayOptionHelper {

	public static DisplayImageOptions getDefaultOption() {
		DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisc(true).showImageOnFail(R.drawable.icon_default_image).build();
		return option;
	}

	/**
	 * 获取圆角图片的选项.
	 */
	public static DisplayImageOptions getRoundedOption() {
		// Corner radius 6 is handed to the custom displayer; RGB_565 drops alpha and uses two
		// bytes per pixel.
		CustomRoundedBitmapDisplayer roundDisplayer = new CustomRoundedBitmapDisplayer(6f);
		DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisc(true).showImageOnLoading(R.drawable.ic_load).showImageForEmptyUri(R.drawable.ic_stub).bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.ic_stub).displayer(roundDisplayer).build();
		return option;
	}
	/**
	 * 获取圆角图片的选项.
	 */
	public static DisplayImageOptions getRoundedOptionForHead() {
		CustomRoundedBitmapDisplayer roundDisplayer = new CustomRoundedBitmapDisplayer(6f);
		// Identical to getRoundedOption apart from the head placeholder shown while loading.
		DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisc(true).showImageOnLoading(R.drawable.ic_head).showImageForEmptyUri(R.drawable.ic_stub).bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.ic_stub).displayer(roundDisplayer).build();
		return option;
	}

}
