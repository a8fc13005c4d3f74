/*
 * Timeline entry linking a PUser to a PGroup, with a creation time and an optional sort key.
 * getTimelineType always returns FOLLOW_GROUP whatever the fields hold, so the class alone fixes
 * the type code.
 */
package com.lenovo.legc.protocolv3.timeline;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.user.PUser;

public class PFollowGroupInfo implements IData, PTimelineInfo {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private PUser user;
	/**
	 * The accessors are getpGroup and setpGroup, with a lower-case p after get and set.
	 */
	private PGroup pGroup;
	private long createTime;
	/**
	 * Null until setSortId is called; getSortId returns it unchanged.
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

	@Override
	public int getTimelineType() {
		return FOLLOW_GROUP;
	}

	public PUser getUser() {
		return user;
	}

	public void setUser(PUser user) {
		this.user = user;
	}

	public PGroup getpGroup() {
		return pGroup;
	}

	public void setpGroup(PGroup pGroup) {
		this.pGroup = pGroup;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}
}
