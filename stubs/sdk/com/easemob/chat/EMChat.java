// Stand-in for the Easemob chat SDK's EMChat: the SDK entry point. The app only tells it that it
// has finished starting up.
package com.easemob.chat;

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
	}
}
