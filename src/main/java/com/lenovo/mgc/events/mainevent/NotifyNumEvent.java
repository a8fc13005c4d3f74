/*
 * Immutable count, fixed at construction; any int is accepted.
 */
package com.lenovo.mgc.events.mainevent;

/**
 * The number of unread notifications.
 */
public class NotifyNumEvent {

	private int count;

	public NotifyNumEvent(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
