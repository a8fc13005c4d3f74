// Stand-in for the Easemob chat SDK's EMChatManager: an in-memory chat service shared by the whole
// JVM. An account is created by its first login (user name and password); a later login must
// give the same password. One account is logged in at a time; its nick is kept per account.
// Callbacks run on the caller's thread.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import com.easemob.EMCallBack;

public class EMChatManager {

	public static final int ERROR_INVALID_ARGUMENT = -1;
	public static final int ERROR_INVALID_PASSWORD = -2;

	private static final String NEW_MESSAGE_ACTION = "easemob.newmsg";

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> nicks = new HashMap<String, String>();
	private String currentUser;
	private EMChatOptions chatOptions = new EMChatOptions();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		String error = null;
		int code = 0;
		synchronized (this) {
			if (username == null || username.length() == 0 || password == null || password.length() == 0) {
				code = ERROR_INVALID_ARGUMENT;
				error = "user name and password are required";
			} else {
				String known = passwords.get(username);
				if (known != null && !known.equals(password)) {
					code = ERROR_INVALID_PASSWORD;
					error = "invalid password for " + username;
				} else {
					passwords.put(username, password);
					currentUser = username;
				}
			}
		}
		if (callback == null) {
			return;
		}
		if (error == null) {
			callback.onSuccess();
		} else {
			callback.onError(code, error);
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		nicks.put(currentUser, nick);
		return true;
	}

	public void activityResumed() {
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	public synchronized EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public synchronized void setChatOptions(EMChatOptions chatOptions) {
		this.chatOptions = chatOptions;
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}
}
