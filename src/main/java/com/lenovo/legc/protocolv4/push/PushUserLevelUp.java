/*
 * Holds a push message with a time, a level string and an integer levelType, identified by getType
 * returning PUSH_USER_LEVEL_UP (18).
 */
package com.lenovo.legc.protocolv4.push;

public class PushUserLevelUp implements PushObject {
	
	private String className = getClass().getName();
	
	/**
	 * All three fields default to an empty string or zero rather than null.
	 */
	private long lastTime = 0l;
	private String level = "";
	private int levelType = 0;
		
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
		return PUSH_USER_LEVEL_UP;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getLevelType() {
		return levelType;
	}

	public void setLevelType(int levelType) {
		this.levelType = levelType;
	}

}
