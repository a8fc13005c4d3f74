/*
 * User summary with id, names, level, avatar, task and follow status, and an optional sort key.
 * Other payloads here, such as PTopic, PUserProfile and PActivity, embed it.
 */
package com.lenovo.legc.protocolv3.user;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;

public class PUser implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	/**
	 * Primitive, so an unset user reads as id 0 rather than null.
	 */
	private long userId;
	private String userName;
	private String nickname;
	private String level;
	/**
	 * An int here, while PUserTask keeps taskStatus as a String, so values don't carry between the
	 * two without conversion.
	 */
	private int taskStatus;
	private PImage avatar;
	private int followStatus;
	/**
	 * Null until setSortId; getSortId then returns it as a Number.
	 */
	private Long sortId;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return sortId;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public PImage getAvatar() {
		return avatar;
	}

	public void setAvatar(PImage avatar) {
		this.avatar = avatar;
	}

	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}
}
