/*
 * All three values are fixed at construction and cannot change. The type is not checked against
 * the four listed codes, so any int is passed through as given.
 */
package com.lenovo.mgc.events.like;

/**
 * A like or unlike asked for on a card: the id of what is liked, its type (1 topic, 2
 * announcement, 3 level-up, 4 resource thanks) and whether it is liked now.
 */
public class LikeEvent {

	private long refId;
	private int type;
	private boolean like;

	public LikeEvent(long refId, int type, boolean like) {
		this.refId = refId;
		this.type = type;
		this.like = like;
	}

	public long getRefId() {
		return refId;
	}

	public int getType() {
		return type;
	}

	public boolean isLike() {
		return like;
	}
}
