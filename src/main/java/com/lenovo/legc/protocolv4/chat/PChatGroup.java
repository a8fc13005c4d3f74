/*
 * Chat group reference: a String group id and the member user ids.
 */
package com.lenovo.legc.protocolv4.chat;

import com.lenovo.legc.protocolv3.IData;

import java.util.ArrayList;
import java.util.List;

public class PChatGroup implements IData {

	private static final long serialVersionUID = 1L;
	private String className = this.getClass().getName();
	/** chat server group id */
	private String groupId;
	/** user ids of the members */
	private List<Long> members = new ArrayList<Long>();

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Returns the live list, so adding to it changes this group's members.
	 */
	public List<Long> getMembers() {
		return members;
	}

	/**
	 * Replaces the initial empty list; a list of boxed Longs may also hold null entries.
	 */
	public void setMembers(List<Long> members) {
		this.members = members;
	}

}
