/*
 * Mutable holder for one boolean flag; a new instance reads false until setIsJoined sets it.
 */
package com.lenovo.mgc.events.products;

public class CheckJoinedGroupEvent {
	/** 
	 * 标识是否加入了该群组
	 */
	private boolean isJoined;
	

	public void setIsJoined(boolean isJoined) {
		this.isJoined = isJoined;
	}

	public boolean getIsJoined() {
		return isJoined;
	}

}
