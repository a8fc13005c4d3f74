/*
 * Holds one notification as a mutable bean whose getters return exactly what the setters stored.
 * Beyond plain accessors, it classifies the notification by the thousands part of newType and
 * exposes sortId through the IData contract. Most fields start null or zero; refId starts at -1
 * and userAvatarName at "default.png" until they are set.
 */
package com.lenovo.legc.protocolv3.notification;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

public class PNotification implements IData {
	
	/**
	 * Action codes 0 to 3 are possible values for the action field; setAction stores any int
	 * without checking it against them.
	 */
	public static final int ACTION_NULL = 0;
	public static final int ACTION_OPEN_DISCUSSION = 1;
	public static final int ACTION_OPEN_BUG = 2;
	public static final int ACTION_OPEN_RESOURCE = 3;

	/**
	 * Captured once per instance from the runtime class, so a subclass reports its own name; being
	 * a field rather than a computed value, it is part of the object's state.
	 */
	private String className = getClass().getName();
	private Long notifyId;
	private String content;
	private IData data;
	private PUser owner;
	private String userName;
	private Long userId;
	private int type;
	/**
	 * A read before setRefId returns -1 rather than null, so callers can test for -1 to see that
	 * no reference was given.
	 */
	private Long refId = -1L;
	private int action;
	private String userAvatarName = "default.png";
	private Number sortId;

	private Integer newType;
	
	@Override
	public String getClassName() {
		return className;
	}

	public Long getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(Long notifyId) {
		this.notifyId = notifyId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public IData getData() {
		return data;
	}

	public void setData(IData data) {
		this.data = data;
	}
	
	public PUser getOwner() {
		return owner;
	}

	public void setOwner(PUser owner) {
		this.owner = owner;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Long getRefId() {
		return refId;
	}

	public void setRefId(Long refId) {
		this.refId = refId;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getUserAvatarName() {
		return userAvatarName;
	}

	public void setUserAvatarName(String userAvatarName) {
		this.userAvatarName = userAvatarName;
	}

	public Integer getNewType() {
		return newType;
	}

	public void setNewType(Integer newType) {
		this.newType = newType;
	}
	
	/**
	 * Integer division keeps only the thousands part: newType 1005 gives 1 and 3999 gives 3, both
	 * system notifications. newType must be set first, since unboxing a null Integer throws
	 * NullPointerException.
	 */
	public boolean isSystemNotify() {
		return newType/1000 == 1 || newType/1000 == 3;
	}
	
	/**
	 * A quotient of 2 or 4 marks a personal notification, e.g. 2000 or 4999; a quotient of 0 or 5
	 * and above, e.g. 999 or 5000, makes both this and isSystemNotify false.
	 */
	public boolean isPersonalNotify() {
		return newType/1000 == 2 || newType/1000 == 4;
	}

	@Override
	public Number getSortId() {
		return sortId;
	}

	public void setSortId(Number sortId) {
		this.sortId = sortId;
	}
}
