/*
 * Carries a topic id and an int status code, both set at construction and replaceable through
 * setters.
 */
package com.lenovo.mgc.events.topicadmin;

public class HandleTopicEvent {

	private long topicId;

	/**
	 * Stored as given; no range of values is checked here.
	 */
	private int topicStatus;

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public int getTopicStatus() {
		return topicStatus;
	}

	public void setTopicStatus(int topicStatus) {
		this.topicStatus = topicStatus;
	}

	public HandleTopicEvent(long topicId, int topicStatus) {
		this.topicId = topicId;
		this.topicStatus = topicStatus;
	}

}
