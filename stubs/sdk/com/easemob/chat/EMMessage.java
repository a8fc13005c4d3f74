// Stand-in for the Easemob chat SDK's EMMessage: a text message of the in-memory chat service
// (text only). The app makes one with createTxtSendMessage; EMChatManager.sendMessage stamps the
// sender, the id and the time.
package com.easemob.chat;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	private String msgId;
	private String from;
	private String to;
	private String text;
	private long msgTime;
	private ChatType chatType = ChatType.Chat;

	private EMMessage() {
	}

	public static EMMessage createTxtSendMessage(String text, String to) {
		EMMessage message = new EMMessage();
		message.text = text;
		message.to = to;
		return message;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	void stamp(String msgId, String from, long msgTime) {
		this.msgId = msgId;
		this.from = from;
		this.msgTime = msgTime;
	}
}
