/*
 * Push message that carries only a timestamp, lastTime, which is 0 until set. It identifies itself
 * by getType returning PUSH_HANDLE_FOLLOW_TOPIC (17), and getSortId is always null.
 */
package com.lenovo.legc.protocolv4.push;

public class PushHandleFollowTopic implements PushObject {
	
	private String className = getClass().getName();
	
	private long lastTime = 0l;
		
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
		return PUSH_HANDLE_FOLLOW_TOPIC;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

}
