/*
 * Forwards each level to Log, so those messages share its "mgc" tag. Only e(tag, msg) bypasses it
 * and writes straight to android.util.Log under the caller's tag.
 */
package com.lenovo.mgc.utils;

/**
 * 日志辅助类，与 {@link Log} 相同，另有带 tag 的 e(tag, msg)。
 */
public class LogHelper {

	public static void d(String msg) {
		Log.d(msg);
	}

	public static void d(String msg, Throwable tr) {
		Log.d(msg, tr);
	}

	public static void i(String msg) {
		Log.i(msg);
	}

	public static void w(String msg) {
		Log.w(msg);
	}

	public static void e(String msg) {
		Log.e(msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(msg, tr);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
