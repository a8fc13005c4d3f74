/*
 * Holds a push message with notification text, a content prefix, a time, a count msgNum and a
 * group id. getType returns PUSH_MY_NOTIFICATION (4), and getSortId is always null.
 */
package com.lenovo.legc.protocolv4.push;

public class PushMyNotification implements PushObject {

	private static final long serialVersionUID = 7820401675413265782L;

	private String className = getClass().getName();
	
	/**
	 * Strings start empty and numbers start at zero, so the no-argument constructor never yields a
	 * null string unless null is later set.
	 */
	private String lastContent = "";
	private String contentPre = "";
	private long lastTime = 0l;
	private long msgNum = 0;
	private long groupId = 0;
	
	public PushMyNotification(){
		super();
	}
	
	/**
	 * groupId is not a parameter and stays 0 unless setGroupId is called.
	 */
	public PushMyNotification(String lastContent, String contentPre, long lastTime, long msgNum){
		super();
		this.lastContent = lastContent;
		this.contentPre = contentPre;
		this.lastTime = lastTime;
		this.msgNum = msgNum;
	}
	
	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public String getContentPre() {
		return contentPre;
	}

	public void setContentPre(String contentPre) {
		this.contentPre = contentPre;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public long getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(long msgNum) {
		this.msgNum = msgNum;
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
		return PUSH_MY_NOTIFICATION;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

}
