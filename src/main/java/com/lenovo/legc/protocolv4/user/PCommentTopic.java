/*
 * Describes a topic the user commented on: topic id and title, the group id and logo, an array of
 * comment users, a reply-user count, a new-comment flag and a sort id. Callers fill it through
 * setters, and toString prints most fields for logging.
 */
package com.lenovo.legc.protocolv4.user;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;

import java.util.Arrays;

public class PCommentTopic implements IData {

	private static final long serialVersionUID = -4203305909110508555L;
	private String className = this.getClass().getName(); // 用于Gson反转id类
	/** 话题ID */
	private Long topicId;
	/** 话题标题 */
	private String title;
	/** 话题所属集团ID */
	private Long groupId;
	/** 话题所属集团图标 */
	private PImage groupLogo;
	/** top3 评论用户 */
	private PCommentUser[] commentUsers;
	/**
	 * Null until setSortId is called.
	 */
	private Number sortId;
	/** 评论人数 */
	private int replyUserNum;
	/** 是否新评论 */
	private boolean isNew;
	
	
	
	public int getReplyUserNum() {
		return replyUserNum;
	}


	public void setReplyUserNum(int replyUserNum) {
		this.replyUserNum = replyUserNum;
	}


	/**
	 * Named isNew/setNew, the JavaBean form for the boolean field isNew.
	 */
	public boolean isNew() {
		return isNew;
	}


	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}


	@Override
	public String getClassName() {
		return this.className;
	}
	public Long getTopicId() {
		return topicId;
	}
	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Long getGroupId() {
		return groupId;
	}
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
	public PImage getGroupLogo() {
		return groupLogo;
	}
	public void setGroupLogo(PImage groupLogo) {
		this.groupLogo = groupLogo;
	}
	public PCommentUser[] getCommentUsers() {
		return commentUsers;
	}
	/**
	 * Stores the caller's array as given without copying, so later changes to that array show
	 * through getCommentUsers; nothing here enforces the top-3 size.
	 */
	public void setCommentUsers(PCommentUser[] commentUsers) {
		this.commentUsers = commentUsers;
	}
	@Override
	public Number getSortId() {
		return this.sortId;
	}
	public void setSortId(Number sortId) {
		this.sortId = sortId;
	}
	/**
	 * Overwrites the value set at construction, after which getClassName no longer returns this
	 * object's runtime class name.
	 */
	public void setClassName(String className) {
		this.className = className;
	}


	/**
	 * Arrays.toString prints "null" for a null commentUsers array, and replyUserNum and isNew are
	 * not included in the output.
	 */
	@Override
	public String toString() {
		return "PCommentTopic [topicId=" + topicId + ", title=" + title
				+ ", groupId=" + groupId + ", groupLogo=" + groupLogo
				+ ", commentUsers=" + Arrays.toString(commentUsers)
				+ ", sortId=" + sortId + ", className=" + className + "]";
	}
	
}
