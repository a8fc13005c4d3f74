/*
 * Timeline entry recording that one user followed another. user and followUser hold the two sides,
 * and follow, mutualFollow and self are flags that start false. getTimelineType always returns
 * FOLLOW_USER (4). id, createTime and sortId are boxed and read null until they are set.
 */
package com.lenovo.legc.protocolv3.timeline;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

public class PUserFollowInfo implements IData, PTimelineInfo {

	/**
	 * Relationship codes 1 to 5 are declared as constants here, while the accessors in this class
	 * record the relationship only through the three boolean flags.
	 */
	public static final int FOLLOW = 1;
	public static final int UNFOLLOW = 2;
	public static final int FRIEND = 3;
	public static final int SELF = 4;
	public static final int FOLLOWER = 5;

	private Long id;
	
	private PUser user;

	private PUser followUser;

	private String className = getClass().getName();

	private Long createTime;

	/**
	 * Primitive flags, so a new instance reports no follow, no mutual follow and not self until
	 * the setters change them.
	 */
	private boolean follow = false;
	
	private boolean mutualFollow = false;

	private boolean self = false;

	private Number sortId;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public PUser getUser() {
		return user;
	}

	public void setUser(PUser user) {
		this.user = user;
	}

	public PUser getFollowUser() {
		return followUser;
	}

	public void setFollowUser(PUser followUser) {
		this.followUser = followUser;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public boolean isMutualFollow() {
		return mutualFollow;
	}

	public void setMutualFollow(boolean mutualFollow) {
		this.mutualFollow = mutualFollow;
	}

	public boolean isSelf() {
		return self;
	}

	public void setSelf(boolean self) {
		this.self = self;
	}

	@Override
	public Number getSortId() {
		return sortId;
	}

	public void setSortId(Number sortId) {
		this.sortId = sortId;
	}

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public int getTimelineType() {
		// Qualified with the interface name, this is the same constant the unqualified FOLLOW_USER
		// names, since this class implements PTimelineInfo.
		return PTimelineInfo.FOLLOW_USER;
	}
}
