// Stand-in for the Easemob chat SDK's EMChatManager: an in-memory chat service shared by the whole
// JVM. An account is created by its first login (user name and password); a later login must
// give the same password. One account is logged in at a time; its nick is kept per account.
// Text messages are kept per account and conversation: sendMessage puts a message in the sender's
// conversation and in the receiver's (or each group member's), and keeps it for the receiving
// account until the app that account is logged in to is ready for it (EMChat.setAppInited): then
// it is broadcast, ordered, with the new-message action and the extras "msgid" and "from", one
// broadcast after another has finished.
// Callbacks run on the caller's thread.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.easemob.EMCallBack;

public class EMChatManager {

	public static final int ERROR_INVALID_ARGUMENT = -1;
	public static final int ERROR_INVALID_PASSWORD = -2;
	public static final int ERROR_NOT_LOGGED_IN = -3;

	private static final String NEW_MESSAGE_ACTION = "easemob.newmsg";

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> nicks = new HashMap<String, String>();
	private String currentUser;
	private EMChatOptions chatOptions = new EMChatOptions();
	// account -> (peer user name or group id -> conversation)
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private long nextMsgId = System.currentTimeMillis();
	// account -> messages for it that its app has not been told of
	private final Map<String, List<EMMessage>> undelivered = new HashMap<String, List<EMMessage>>();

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
					EMChat.getInstance().setAppNotInited();
				}
			}
		}
		if (callback == null) {
			return;
		}
		// The callback has run before login returns here, but the SDK logs in on its own thread
		// and calls back later, so in the SDK code that follows login runs before the callback.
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

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/**
	 * The logged-in account's conversation with a user or in a group (by group id); an empty one
	 * that is not kept when no account is logged in.
	 */
	public synchronized EMConversation getConversation(String username) {
		if (currentUser == null) {
			return new EMConversation(username, EMGroupManager.getInstance().getGroup(username) != null);
		}
		return conversation(currentUser, username);
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		String error = null;
		int code = 0;
		synchronized (this) {
			if (currentUser == null) {
				code = ERROR_NOT_LOGGED_IN;
				error = "not logged in";
			} else if (message.getTo() == null || message.getText() == null || message.getText().length() == 0) {
				code = ERROR_INVALID_ARGUMENT;
				error = "receiver and text are required";
			} else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
				if (group == null || !group.getMembers().contains(currentUser)) {
					code = ERROR_INVALID_ARGUMENT;
					error = "no such group: " + message.getTo();
				} else {
					message.stamp(String.valueOf(++nextMsgId), currentUser, System.currentTimeMillis());
					for (String member : group.getMembers()) {
						conversation(member, group.getGroupId()).addMessage(message);
						if (!member.equals(currentUser)) {
							undelivered(member).add(message);
						}
					}
				}
			} else {
				message.stamp(String.valueOf(++nextMsgId), currentUser, System.currentTimeMillis());
				conversation(currentUser, message.getTo()).addMessage(message);
				if (!message.getTo().equals(currentUser)) {
					conversation(message.getTo(), currentUser).addMessage(message);
					undelivered(message.getTo()).add(message);
				}
			}
		}
		if (callback == null) {
			return;
		}
		// As with login, the SDK sends in the background and calls back afterwards, but this stub
		// calls back before sendMessage returns.
		if (error == null) {
			callback.onSuccess();
		} else {
			callback.onError(code, error);
		}
	}

	/**
	 * Broadcasts the messages kept for the logged-in account, oldest first, when its app is
	 * ready; without an application they stay kept. As on Android, one ordered broadcast finishes
	 * (all its receivers ran, or one aborted it) before the next goes out.
	 */
	void deliverPending() {
		EMMessage message;
		synchronized (this) {
			Context context = EMChat.appContext();
			if (currentUser == null || !EMChat.getInstance().isAppInited() || context == null
					|| !undelivered.containsKey(currentUser)) {
				return;
			}
			List<EMMessage> messages = undelivered.get(currentUser);
			message = messages.remove(0);
			if (messages.isEmpty()) {
				undelivered.remove(currentUser);
			}
		}
		Intent intent = new Intent(NEW_MESSAGE_ACTION);
		intent.putExtra("msgid", message.getMsgId());
		intent.putExtra("from", message.getFrom());
		// the next goes out when this one's final receiver has had its turn on the main looper, which
		// comes after an abort too (Robolectric then skips the final receiver's onReceive)
		EMChat.appContext().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		}, new Handler(Looper.getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				deliverPending();
			}
		}, 0, null, null);
	}

	private List<EMMessage> undelivered(String account) {
		List<EMMessage> messages = undelivered.get(account);
		if (messages == null) {
			messages = new ArrayList<EMMessage>();
			undelivered.put(account, messages);
		}
		return messages;
	}

	private EMConversation conversation(String account, String username) {
		Map<String, EMConversation> ofAccount = conversations.get(account);
		if (ofAccount == null) {
			ofAccount = new HashMap<String, EMConversation>();
			conversations.put(account, ofAccount);
		}
		EMConversation conversation = ofAccount.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, EMGroupManager.getInstance().getGroup(username) != null);
			ofAccount.put(username, conversation);
		}
		return conversation;
	}
}
