/*
 * Displays a local image file in an ImageView through Universal Image Loader's shared singleton,
 * which must already be initialized.
 */
package com.lenovo.mgc.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

/**
 * 加载本地图片文件到 ImageView
 */
public class LocalImageLoader {

	public static void load(String filePath, ImageView imageView) {
		// Wrapping the plain path in the file scheme gives the loader the URI it expects, so it
		// reads the image from disk.
		ImageLoader.getInstance().displayImage(Scheme.FILE.wrap(filePath), imageView);
	}
}
