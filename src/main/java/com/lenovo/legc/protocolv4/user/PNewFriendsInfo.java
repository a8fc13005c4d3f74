/*
 * Pairs a user with a count of new friends, which starts at 0; the sort id is fixed rather than
 * stored.
 */
package com.lenovo.legc.protocolv4.user;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

public class PNewFriendsInfo implements IData {

	private String className = this.getClass().getName();
	private PUser user;
	private long newFriendsCount = 0;
	
	
	private static final long serialVersionUID = 1991248067139084740L;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		// Returns the constant 0, autoboxed to an Integer, since the class has no sortId field.
		return 0;
	}

	public PUser getUser() {
		return user;
	}

	public void setUser(PUser user) {
		this.user = user;
	}

	public long getNewFriendsCount() {
		return newFriendsCount;
	}

	public void setNewFriendsCount(long newFriendsCount) {
		this.newFriendsCount = newFriendsCount;
	}

}
