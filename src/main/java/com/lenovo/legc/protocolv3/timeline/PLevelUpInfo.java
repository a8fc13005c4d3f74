/*
 * Timeline entry recording a PUser reaching a level, with its own id, a creation time, a comment
 * count, the like state and an optional sort key. getTimelineType always returns LEVEL_UP. Fields
 * are plain values set without checks.
 */
package com.lenovo.legc.protocolv3.timeline;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

public class PLevelUpInfo implements IData, PTimelineInfo {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private long id;
	private PUser user;
	/**
	 * An int level, stored and returned as set with no range check.
	 */
	private int level;
	private long createTime;
	private long commentsCount;
	/**
	 * like and likeCount are set separately; setLike does not change the count.
	 */
	private boolean like;
	private long likeCount;
	private Long sortId;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return sortId;
	}

	/**
	 * The same value for every instance, so the entry kind can be read without looking at any
	 * field.
	 */
	@Override
	public int getTimelineType() {
		return LEVEL_UP;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public PUser getUser() {
		return user;
	}

	public void setUser(PUser user) {
		this.user = user;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(long commentsCount) {
		this.commentsCount = commentsCount;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public long getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}
}
