/*
 * Immutable event carrying only the group id, fixed at construction.
 */
package com.lenovo.mgc.events.productcenter;

public class UnfollowProductCenterRequestEvent {

	private long groupId;

	public UnfollowProductCenterRequestEvent(long groupId) {
		this.groupId = groupId;
	}

	public long getGroupId() {
		return groupId;
	}
}
