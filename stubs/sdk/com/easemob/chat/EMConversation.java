// Stand-in for the Easemob chat SDK's EMConversation: the messages of one account with one peer
// or in one group of the in-memory chat service, oldest first (text only).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String userName;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	/** The peer's user name, or the group id of a group conversation. */
	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}
}
