/*
 * Push payload for an @-mention in an announcement. Its fields match PushActivityAtNotification
 * one for one, and only the constant from getType differs, so code handling both must switch on
 * that constant.
 */
package com.lenovo.legc.protocolv4.push;

/**
 * @-mention in an announcement that always reports PUSH_ANNOUNCEMENT_AT_NOTIFICATION. id and title belong to the
 * mentioned item; userId, nickname and level to the user who mentioned.
 */
public class PushAnnouncementAtNotification implements PushObject {

	private static final long serialVersionUID = 1L;
	private String className = getClass().getName();
	private long id;
	private String title;
	/**
	 * Primitive, so an unset mentioner id reads as 0.
	 */
	private long userId;
	private String nickname;
	private String level;
	/**
	 * Stored as given and never read inside this class.
	 */
	private String notifyKey;
	/**
	 * Defaults to 0 until setLastTime is called.
	 */
	private long lastTime;

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		// Always null: this payload offers no sort key.
		return null;
	}

	@Override
	public int getType() {
		// Fixed constant from PushObject; no setter changes it.
		return PUSH_ANNOUNCEMENT_AT_NOTIFICATION;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
