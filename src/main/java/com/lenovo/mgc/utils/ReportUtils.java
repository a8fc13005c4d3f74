/*
 * Gathers device figures for reporting: total and free bytes of the data partition from StatFs,
 * and the screen size and density from the display metrics.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

/**
 * 设备信息上报用的工具方法
 */
public class ReportUtils {

	/**
	 * 内部存储（data 分区）总大小，单位字节
	 */
	@SuppressWarnings("deprecation")
	public static long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Each int is widened to long before multiplying so large partitions don't overflow. For
		// example, 4096-byte blocks times 2,000,000 blocks gives 8,192,000,000, which exceeds the
		// int range.
		return (long) stat.getBlockSize() * (long) stat.getBlockCount();
	}

	/**
	 * 内部存储（data 分区）可用大小，单位字节
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
	}

	/**
	 * 屏幕信息，如 "720x1280,320dpi"
	 */
	public static String getDisplayDetails(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels + "," + dm.densityDpi + "dpi";
	}
}
