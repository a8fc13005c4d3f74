/*
 * Push payload for a new activity: an id, text content and lastTime, with a fixed type code.
 */
package com.lenovo.legc.protocolv4.push;

/**
 * New activity push that always reports PUSH_ACTIVITY.
 */
public class PushActivity implements PushObject {

	private static final long serialVersionUID = 1L;
	private String className = getClass().getName();
	private long id;
	private String content;
	private long lastTime;

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		// Always null, so this push gives no sort key.
		return null;
	}

	@Override
	public int getType() {
		// Constant from PushObject; setters never change it, so receivers can dispatch on it
		// before reading fields.
		return PUSH_ACTIVITY;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

}
