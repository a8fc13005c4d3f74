/*
 * ORMLite entity for the status_bar_notify table, one row per status bar notification with its
 * type, topic, notification id, key, title, text, time and the user it concerns. Queries must use
 * the snake_case column names from the annotations, not the Java field names.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 状态栏通知
 */
@DatabaseTable(tableName = "status_bar_notify")
public class StatusBarNotify implements IDbTable {

	private static final long serialVersionUID = 1L;

	/**
	 * SQLite assigns this on insert and ORMLite writes it back into the object, so leave it unset
	 * for new rows.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * Stored as a plain integer; this class does not restrict its values.
	 */
	@DatabaseField(columnName = "notify_type")
	private int notifyType;

	@DatabaseField(columnName = "topic_id")
	private long topicId;

	/**
	 * 通知栏中的通知id
	 */
	@DatabaseField(columnName = "message_id")
	private int messageId;

	@DatabaseField(columnName = "notify_key")
	private String notifyKey;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "content")
	private String content;

	/**
	 * Stored as a raw long with no conversion.
	 */
	@DatabaseField(columnName = "last_time")
	private long lastTime;

	@DatabaseField(columnName = "user_id")
	private long userId;

	@DatabaseField(columnName = "user_name")
	private String userName;

	/**
	 * Kept as text, not as a number.
	 */
	@DatabaseField(columnName = "level")
	private String level;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getNotifyKey() {
		return notifyKey;
	}

	public void setNotifyKey(String notifyKey) {
		this.notifyKey = notifyKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

}
