/*
 * Holds a push message for a group: the group id, the latest content text and time, and a
 * serverMaxId value. getType is fixed to PUSH_GROUP (1).
 */
package com.lenovo.legc.protocolv4.push;

public class PushGroup implements PushObject {

	private static final long serialVersionUID = 7597174094580350995L;

	private String className = getClass().getName();
	
	private String lastContent = "";
	private Long groupId;
	private long lastTime;
	private Long serverMaxId;
	
	public PushGroup(){
		super();
	}
	
	/**
	 * groupId and serverMaxId are boxed Longs, so either can be passed as null, and its getter
	 * then returns null.
	 */
	public PushGroup(Long groupId, String lastContent, long lastTime, Long serverMaxId){
		super();
		this.groupId = groupId;
		this.lastContent = lastContent;
		this.lastTime = lastTime;
		this.serverMaxId = serverMaxId;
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

	public Long getServerMaxId() {
		return serverMaxId;
	}

	public void setServerMaxId(Long serverMaxId) {
		this.serverMaxId = serverMaxId;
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
		return PUSH_GROUP;
	}

}
