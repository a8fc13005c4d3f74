/*
 * Holds a push message with a notifyKey, a title, a time and an id. getType returns
 * PUSH_SYS_NOTIFICATION (5), and getSortId is always null.
 */
package com.lenovo.legc.protocolv4.push;

public class PushSysNotification implements PushObject {

	private static final long serialVersionUID = -7352743669809475615L;

	private String className = getClass().getName();
	
	/**
	 * There is only the implicit no-argument constructor, so notifyKey and title start null and
	 * lastTime and id start at 0. Each field must be set on its own.
	 */
	private String notifyKey;
	private long lastTime;
	private String title;
	private long id;
	
	public String getNotifyKey() {
		return notifyKey;
	}

	public void setNotifyKey(String notifyKey) {
		this.notifyKey = notifyKey;
	}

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
		return PUSH_SYS_NOTIFICATION;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
