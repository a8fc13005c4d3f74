/*
 * Holds a resource's reply count and the list of users who thanked it, plus an optional sort id.
 * replyCount is kept apart from any list, and thankList may be null.
 */
package com.lenovo.legc.protocolv4.resource;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

import java.util.List;

public class PResourceExtraInfo implements IData {

	private static final long serialVersionUID = 1L;
	private String className = this.getClass().getName();
	private long replyCount;
	private List<PUser> thankList;
	/**
	 * Null until setSortId is called; getSortId returns it as a Number.
	 */
	private Long sortId;

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		return sortId;
	}

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}

	public long getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(long replyCount) {
		this.replyCount = replyCount;
	}

	public List<PUser> getThankList() {
		return thankList;
	}

	public void setThankList(List<PUser> thankList) {
		this.thankList = thankList;
	}

}
