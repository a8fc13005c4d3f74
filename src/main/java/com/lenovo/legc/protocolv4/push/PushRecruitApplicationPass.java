/*
 * Carries the title and time of a push saying a recruit application was accepted. Both fields are
 * plain get/set state with no checks.
 */
package com.lenovo.legc.protocolv4.push;

/**
 * Recruit application accepted; always reports PUSH_RECRUIT_APPLICATION_PASS.
 */
public class PushRecruitApplicationPass implements PushObject {

	private static final long serialVersionUID = 1L;
	private String className = getClass().getName();
	private String title;
	private long lastTime;

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		// Always null, so anything that orders pushes by sort id must cope with a missing key.
		return null;
	}

	@Override
	public int getType() {
		return PUSH_RECRUIT_APPLICATION_PASS;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

}
