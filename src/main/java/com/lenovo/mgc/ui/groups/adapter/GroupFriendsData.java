/*
 * Extends SortModel with two boolean flags that have getters; both start false.
 */
package com.lenovo.mgc.ui.groups.adapter;

import com.lenovo.mgc.ui.atmsg.SortModel;

/**
 * 邀请好友列表里的一个好友：@某人列表的用户，加上是否已在小组、是否选中
 */
public class GroupFriendsData extends SortModel {

	private boolean joinGroup;
	private boolean selectStatus;

	public boolean isJoinGroup() {
		return joinGroup;
	}

	public boolean isSelectStatus() {
		return selectStatus;
	}
}
