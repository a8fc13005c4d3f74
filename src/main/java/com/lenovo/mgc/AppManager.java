/*
 * Keeps one process-wide stack of open activities so they can be finished one at a time or all at
 * once. The single instance is created lazily under a lock.
 */
package com.lenovo.mgc;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序Activity管理：记录打开的Activity，以便一次全部关闭
 */
public class AppManager {

	private static AppManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// There is no duplicate check: adding the same activity twice leaves two entries, and
		// finishActivity removes only one of them.
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有记录的Activity
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
