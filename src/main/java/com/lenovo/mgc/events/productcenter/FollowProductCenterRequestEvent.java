/*
 * Immutable event carrying only the group id, fixed at construction.
 */
package com.lenovo.mgc.events.productcenter;

public class FollowProductCenterRequestEvent {

	private long groupId;

	public FollowProductCenterRequestEvent(long groupId) {
		this.groupId = groupId;
	}

	public long getGroupId() {
		return groupId;
	}
}
