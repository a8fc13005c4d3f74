/*
 * Immutable event carrying only a group id, fixed at construction.
 */
package com.lenovo.mgc.events.products;

public class FollowProductSuccessEvent {

	private long groupId;

	public FollowProductSuccessEvent(long groupId) {
		this.groupId = groupId;
	}

	public long getGroupId() {
		return groupId;
	}
}
