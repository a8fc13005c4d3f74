/*
 * List of users with a newCount value and an optional sort key.
 */
package com.lenovo.legc.protocolv3.user;

import com.lenovo.legc.protocolv3.IData;

import java.util.ArrayList;
import java.util.List;

public class PUsers implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	/**
	 * Starts empty, so getUsers is non-null until setUsers stores null; the list is handed out
	 * directly.
	 */
	private List<PUser> users = new ArrayList<PUser>();
	/**
	 * Set separately; nothing ties it to users.size().
	 */
	private long newCount;
	private Long sortId;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return sortId;
	}

	public List<PUser> getUsers() {
		return users;
	}

	public void setUsers(List<PUser> users) {
		this.users = users;
	}

	public long getNewCount() {
		return newCount;
	}

	public void setNewCount(long newCount) {
		this.newCount = newCount;
	}

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}
}
