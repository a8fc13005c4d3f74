/*
 * Wraps Universal Image Loader for showing images and turns Uris into file paths. file Uris and
 * scheme-less Uris yield their path directly. content Uris go through queryImagePath, which reads
 * the MediaStore DATA column of the first row. The decode helpers read local files;
 * loadImgThumbnail first shrinks by powers of two and then crops to the exact size.
 */
package com.lenovo.mgc.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 图片工具类
 */
public class ImageUtils {

	/**
	 * 使用默认选项显示网络图片
	 */
	public static void displayImage(String uri, ImageView imageView) {
		// ImageLoader must already be initialised with a configuration; Universal Image Loader
		// rejects displayImage calls made before that.
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	/**
	 * 显示网络图片，options 为 null 时使用默认选项
	 */
	public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
		ImageLoader.getInstance().displayImage(uri, imageView, options, listener,
				progressListener);
	}

	/**
	 * file:// 形式的 Uri 直接取出文件路径，其他 Uri 返回 null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 通过媒体库查询图片 Uri 对应的文件路径，查不到时返回 null
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		return queryImagePath(context, uri);
	}

	/**
	 * Uri 对应的文件路径：file 或无 scheme 时直接取路径，content 时查询媒体库
	 */
	public static String getRealFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri without a scheme is treated as a plain path, so "/sdcard/a.jpg" parsed as a Uri
		// comes back as "/sdcard/a.jpg". Any other scheme, such as http, gives null.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return queryImagePath(context, uri);
		}
		return null;
	}

	/**
	 * 读取图片文件，失败时返回 null
	 */
	public static Bitmap getBitmapByPath(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return null;
		}
		return BitmapFactory.decodeFile(filePath);
	}

	/**
	 * 读取图片文件并生成 width x height 的缩略图，失败时返回 null
	 */
	public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
		if (StringUtils.isEmpty(filePath)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		if (width > 0 && height > 0) {
			// Doubles the sample size while both halved dimensions still meet the target. For
			// 2000x1500 and a 200x200 target, the size goes 1, 2, 4 and stops there because
			// 1500/8=187 is below 200. The result is a 500x375 decode. Unreadable bounds of -1
			// never enter the loop.
			while (options.outWidth / (sampleSize * 2) >= width
					&& options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail scales and centre-crops to exactly width x height.
		// OPTIONS_RECYCLE_INPUT frees the decoded bitmap, so only the returned thumbnail stays
		// usable.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 应用图标的文件路径，见 {@link FileUtil#getMgcIconFilePath(Activity)}
	 */
	public static String getMgcIconFilePath(Activity activity) {
		return FileUtil.getMgcIconFilePath(activity);
	}

	private static String queryImagePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			// An empty result makes moveToFirst false, and a missing DATA column gives index -1.
			// Both fall through to null, and the cursor is closed in finally on every path.
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			Log.e("ImageUtils::queryImagePath", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
