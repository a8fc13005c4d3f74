/*
 * A notice that a user's friend count changed, carrying an add flag and the user concerned;
 * getSortId always returns null.
 */
package com.lenovo.legc.protocolv4.user;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

/**
 * 好友个数发生变化后的通知
 */
public class PFriendChange implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	/**
	 * Defaults to false until setAdd is called.
	 */
	private boolean add;
	private PUser pUser;
	
	/** 新增用户 */
	public PUser getpUser() {
		return pUser;
	}

	public void setpUser(PUser pUser) {
		this.pUser = pUser;
	}
	
	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}


	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

}
