/*
 * Frees the bitmaps held by an ImageView. The view's image and background are detached first, and
 * then the Bitmap of each BitmapDrawable is recycled; other drawable types are only detached.
 */
package com.lenovo.mgc.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 释放布局中图片占用的内存
 */
public class RecycleBitmapInLayout {

	/**
	 * 将 ImageView 的图片和背景置空，并回收其中的 Bitmap
	 */
	@SuppressWarnings("deprecation")
	public static void recycleBackgroundBitMap(ImageView view) {
		if (view == null) {
			return;
		}
		Drawable image = view.getDrawable();
		Drawable background = view.getBackground();
		// Detaching before recycling means this view no longer draws the bitmaps. The caller must
		// make sure no other view still shows the same Bitmap.
		view.setImageDrawable(null);
		view.setBackgroundDrawable(null);
		recycle(image);
		recycle(background);
	}

	private static void recycle(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			drawable.setCallback(null);
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// The isRecycled check makes a repeated call on the same bitmap do nothing.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
