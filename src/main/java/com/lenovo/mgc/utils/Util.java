/*
 * Helpers for third-party login and sharing flows: toasts posted to the UI thread, optional
 * logging by level, dialog dismissal and PNG encoding. The static mToast is shared by every
 * caller, so each new message cancels the one before it, whichever Activity showed it.
 */
package com.lenovo.mgc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 第三方登录、分享用的工具方法
 */
public class Util {
	private static Dialog mProgressDialog;
	private static Toast mToast;

	/**
	 * 在 UI 线程显示 Toast，后一条替换前一条
	 */
	public static void toastMessage(final Activity activity, final String message) {
		// runOnUiThread lets background callbacks call this method; the Runnable runs at once when
		// already on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
				}
				mToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	/**
	 * 同上，并按 logLevel（"e"、"w"、"i"、"d"）把消息写入日志
	 */
	public static void toastMessage(final Activity activity, final String message, String logLevel) {
		// Any other logLevel, including null, skips logging but still shows the toast.
		if ("e".equals(logLevel)) {
			Log.e(message);
		} else if ("w".equals(logLevel)) {
			Log.w(message);
		} else if ("i".equals(logLevel)) {
			Log.i(message);
		} else if ("d".equals(logLevel)) {
			Log.d(message);
		}
		toastMessage(activity, message);
	}

	public static void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The field is cleared even when the dialog is not showing, so a second dismissDialog does
		// nothing.
		mProgressDialog = null;
	}

	/**
	 * Bitmap 转为 PNG 字节数组
	 * 
	 * @param needRecycle 转换后是否回收 bmp
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect. With needRecycle set, bmp must
		// not be used after this call.
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
		}
		return result;
	}
}
