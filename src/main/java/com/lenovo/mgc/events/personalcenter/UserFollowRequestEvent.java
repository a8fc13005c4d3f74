/*
 * All three values are fixed at construction. showFlag is passed through without a check against
 * the controller's status values, so any int is accepted.
 */
package com.lenovo.mgc.events.personalcenter;

/**
 * Follow or unfollow a user: the protocol to call, the user and which screen asks (the
 * UserFollowRequestController *_STATUS values).
 */
public class UserFollowRequestEvent {

	private String url;
	private long userId;
	private int showFlag;

	public UserFollowRequestEvent(String url, long userId, int showFlag) {
		this.url = url;
		this.userId = userId;
		this.showFlag = showFlag;
	}

	public String getUrl() {
		return url;
	}

	public long getUserId() {
		return userId;
	}

	public int getShowFlag() {
		return showFlag;
	}
}
