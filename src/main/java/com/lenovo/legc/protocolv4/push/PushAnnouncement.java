/*
 * Holds a push message for a group: the group id, the latest content text, its time and an id.
 * getType is fixed to PUSH_ANNOUNCEMENT (2), so receivers can tell it apart from other PushObject
 * kinds.
 */
package com.lenovo.legc.protocolv4.push;

public class PushAnnouncement implements PushObject {

	private static final long serialVersionUID = 7597174094580350995L;

	private String className = getClass().getName();
	
	private String lastContent = "";
	private Long groupId;
	private long lastTime;
	private long id;
	
	public PushAnnouncement(){
		super();
	}
	
	/**
	 * Sets group, content and time only; id stays 0 until setId is called.
	 */
	public PushAnnouncement(Long groupId, String lastContent, long lastTime){
		super();
		this.groupId = groupId;
		this.lastContent = lastContent;
		this.lastTime = lastTime;
	}
	
	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long group_id) {
		this.groupId = group_id;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		// Always null; this type carries no sort key.
		return null;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	@Override
	public int getType() {
		return PushObject.PUSH_ANNOUNCEMENT;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
