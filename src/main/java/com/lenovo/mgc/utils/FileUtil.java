/*
 * Exports the application's launcher icon as a PNG file, for example to attach to a share. The
 * target directory depends on AndroidSysUtils.checkSDExists(). The icon is turned into a Bitmap
 * and written to the same file name on every call, replacing what was there. Any exception is
 * logged and gives null, and the stream is always closed in finally.
 */
package com.lenovo.mgc.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {
	private static final String MGC_ICON_FILE_NAME = "mgc_icon.png";

	/**
	 * 把应用图标写到文件（有 SD 卡时写到 SD 卡的 legc 目录，否则写到缓存目录），返回文件路径，
	 * 失败时返回 null。每次调用都重新写入，分享完成后调用方可删除该文件。
	 */
	public static String getMgcIconFilePath(Activity activity) {
		FileOutputStream out = null;
		try {
			File dir;
			if (AndroidSysUtils.checkSDExists()) {
				dir = new File(AndroidSysUtils.getSDRootToFile(), "legc");
			} else {
				dir = activity.getCacheDir();
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Drawable icon = activity.getApplicationInfo().loadIcon(activity.getPackageManager());
			Bitmap bitmap;
			if (icon instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) icon).getBitmap();
			} else {
				// A non-bitmap drawable may report -1 when it has no intrinsic size. Clamping to 1
				// keeps createBitmap from rejecting the dimensions, at the cost of a 1-pixel
				// image.
				int w = Math.max(icon.getIntrinsicWidth(), 1);
				int h = Math.max(icon.getIntrinsicHeight(), 1);
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				icon.setBounds(0, 0, w, h);
				icon.draw(canvas);
			}
			File file = new File(dir, MGC_ICON_FILE_NAME);
			out = new FileOutputStream(file);
			// A failed compress returns null without flushing. The finally block still closes the
			// stream, and the partly written file stays in place.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				return null;
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e("FileUtil::getMgcIconFilePath", e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
