/*
 * Implements "press Back twice to exit" for one Activity, which forwards its onKeyDown here. A
 * first Back press records the time and shows a tip toast. A second press within two seconds
 * cancels that toast and finishes the Activity.
 */
package com.lenovo.mgc.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lenovo.mgc.R;

/**
 * 双击返回键退出程序：第一次按返回键提示，2 秒内再按一次则关闭界面。
 */
public class DoubleClickExitHelper {
	private static final long EXIT_INTERVAL = 2000;

	private final Activity mActivity;
	private boolean isOnKeyBacking;
	private long lastBackTime;
	private Toast mBackToast;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 只处理返回键，其他键返回 false
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = SystemClock.elapsedRealtime();
		// elapsedRealtime does not jump when the wall clock changes, so the window is always
		// measured in real time. Presses at 1000 and 2500 ms exit; presses at 1000 and 3200 ms
		// only re-arm the window.
		if (isOnKeyBacking && now - lastBackTime < EXIT_INTERVAL) {
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
			mActivity.finish();
		} else {
			isOnKeyBacking = true;
			lastBackTime = now;
			if (mBackToast == null) {
				mBackToast = Toast.makeText(mActivity, R.string.back_exit_tips,
						Toast.LENGTH_SHORT);
			}
			mBackToast.show();
		}
		// Every Back press returns true, so the caller should treat the event as consumed and skip
		// its default back handling.
		return true;
	}
}
