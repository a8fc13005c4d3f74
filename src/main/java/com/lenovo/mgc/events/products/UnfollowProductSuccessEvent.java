/*
 * Immutable event carrying only a group id, fixed at construction.
 */
package com.lenovo.mgc.events.products;

public class UnfollowProductSuccessEvent {

	private long groupId;

	public UnfollowProductSuccessEvent(long groupId) {
		this.groupId = groupId;
	}

	public long getGroupId() {
		return groupId;
	}
}
