/*
 * Immutable event carrying only a group id, fixed at construction.
 */
package com.lenovo.mgc.events.products;

public class FollowProductRequestEvent {

	private long groupId;

	public FollowProductRequestEvent(long groupId) {
		this.groupId = groupId;
	}

	public long getGroupId() {
		return groupId;
	}
}
