/*
 * Immutable event carrying only a group id, fixed at construction.
 */
package com.lenovo.mgc.events.products;

public class UnfollowProductRequestEvent {

	private long groupId;

	public UnfollowProductRequestEvent(long groupId) {
		this.groupId = groupId;
	}

	public long getGroupId() {
		return groupId;
	}
}
