/*
 * Groups file helpers. Line writing delegates to Apache Commons IO and size text to DataSizeUtil.
 * On the image side, getSmallBitmap reads the bounds, then picks a sample size with
 * calculateInSampleSize, then decodes the pixels, and can rotate the result using
 * readPictureDegree. saveBitmap2File writes a Bitmap back as JPEG at SAVE_QUALITY.
 */
package com.lenovo.mgc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {
	/** 压缩图片的目标尺寸 */
	private static final int SMALL_WIDTH = 480;
	private static final int SMALL_HEIGHT = 800;
	/** 压缩图片保存的质量 */
	private static final int SAVE_QUALITY = 80;

	/**
	 * 按行写入文件（覆盖原有内容），目录不存在时创建
	 */
	public static void writeLines(File file, List<String> lines) throws IOException {
		org.apache.commons.io.FileUtils.writeLines(file, lines);
	}

	/**
	 * 文件大小的显示文本，如 "512k"、"4.77M"
	 */
	public static String transforSize(long size) {
		return DataSizeUtil.transforSize(size);
	}

	/**
	 * 文件扩展名（不含点），没有时返回 ""
	 */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		int separator = fileName.lastIndexOf(File.separatorChar);
		// A name with no dot, or whose last dot lies in a directory part, has no extension.
		// "a.b/c" gives "", "dir/pic.jpg" gives "jpg", and a trailing dot gives "".
		if (point < 0 || point < separator) {
			return "";
		}
		return fileName.substring(point + 1);
	}

	/**
	 * 目录下的文件和文件夹，按名称排序（不区分大小写）；不是目录或不可读时返回空数组
	 */
	public static File[] listSortedByName(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
		});
		return files;
	}

	/**
	 * 按 480x800 采样读取图片，读取失败时返回 null
	 * 
	 * @param rotate 是否按照 EXIF 中的方向旋转图片
	 */
	public static Bitmap getSmallBitmap(String filePath, boolean rotate) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode fills only outWidth and outHeight, so the sample size can be chosen
		// before any pixels are allocated. An unreadable file leaves them at -1, and the second
		// decode then returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, SMALL_WIDTH, SMALL_HEIGHT);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null || !rotate) {
			return bitmap;
		}
		int degree = readPictureDegree(filePath);
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// createBitmap may return the same instance when nothing changes. The source is therefore
		// recycled only when a separate rotated bitmap was produced.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * 以 JPEG 格式保存图片，成功返回 true；bitmap 为 null 时返回 false
	 */
	public static boolean saveBitmap2File(Bitmap bitmap, String filePath) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(filePath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			// The compress result is returned as is. The file at filePath has already been
			// created, so it remains even when compress returns false.
			boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, SAVE_QUALITY, out);
			out.flush();
			return result;
		} catch (IOException e) {
			Log.e("FileUtils::saveBitmap2File", e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Uses the smaller of the two rounded ratios, so neither side shrinks much below its
		// target. For 3000x4000 against 480x800, width gives round(6.25)=6 and height gives
		// round(5)=5, so the sample size is 5.
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// A ratio can round to 0 when one side is already small. For a 100x1600 image, widthRatio
		// is round(0.21)=0, so the minimum is raised to 1 here.
		return inSampleSize < 1 ? 1 : inSampleSize;
	}

	private static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees. Mirrored or transposed orientations, a
			// missing tag and an unreadable file all give 0, which leaves the bitmap unrotated.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
