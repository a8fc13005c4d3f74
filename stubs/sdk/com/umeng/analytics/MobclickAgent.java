// Stand-in for the Umeng analytics SDK's MobclickAgent: the statistics calls the app makes. Nothing
// is recorded or sent; the calls only have to be callable.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	/**
	 * Fetches nothing here; Umeng's downloads the app's online parameters.
	 */
	public static void updateOnlineConfig(Context context) {
	}
}
