// Stand-in for the Easemob chat SDK's EMChat: the SDK entry point. The app tells it that it has
// finished starting up (its new-message receiver is registered); from then on the messages that
// came for the logged-in account while the app was not ready are delivered to it, each as an
// ordered broadcast of EMChatManager's new-message action. A login makes the app not ready again.
// The app calls no init, so the broadcasts go out through the application the process runs.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private volatile boolean appInited = false;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return instance;
	}

	public void setAppInited() {
		appInited = true;
		EMChatManager.getInstance().deliverPending();
	}

	boolean isAppInited() {
		return appInited;
	}

	void setAppNotInited() {
		appInited = false;
	}

	/** The application of this process, or null when there is none (plain JVM). */
	static Context appContext() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
