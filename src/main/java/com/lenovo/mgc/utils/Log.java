/*
 * Thin facade over android.util.Log that writes every level under the fixed tag "mgc".
 * String.valueOf turns a null message into the text "null", because the platform logger throws on
 * a null message.
 */
package com.lenovo.mgc.utils;

/**
 * 应用日志，统一使用应用的 tag 输出到 logcat。
 */
public class Log {
	private static final String TAG = "mgc";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String msg, Throwable tr) {
		android.util.Log.d(TAG, String.valueOf(msg), tr);
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		android.util.Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		android.util.Log.e(TAG, String.valueOf(msg), tr);
	}
}
