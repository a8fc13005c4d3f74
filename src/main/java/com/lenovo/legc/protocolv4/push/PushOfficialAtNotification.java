/*
 * Push payload for an @-mention, naming the mentioned topic by topicId and topicTitle and the
 * mentioner by userId, nickname and level. It has the same shape as the activity and announcement
 * mention pushes, except that id and title are named topicId and topicTitle, so code copying
 * between them must map those names.
 */
package com.lenovo.legc.protocolv4.push;

/**
 * @-mention in a topic that always reports PUSH_TOPIC_AT_NOTIFICATION, the code of type 10.
 */
public class PushOfficialAtNotification implements PushObject {

	private static final long serialVersionUID = 1L;
	private String className = getClass().getName();
	private long topicId;
	private String topicTitle;
	private long userId;
	private String nickname;
	private String level;
	/**
	 * Stored as given; nothing here reads it.
	 */
	private String notifyKey;
	/**
	 * 0 until setLastTime is called.
	 */
	private long lastTime;

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	@Override
	public int getType() {
		// Fixed constant from PushObject; setters never change it.
		return PUSH_TOPIC_AT_NOTIFICATION;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNotifyKey() {
		return notifyKey;
	}

	public void setNotifyKey(String notifyKey) {
		this.notifyKey = notifyKey;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

}
