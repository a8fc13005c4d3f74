/*
 * Reports the outcome for one topic as a success flag, a long tag, the topic id, an int response
 * code and the topic status, all replaceable through setters.
 */
package com.lenovo.mgc.events.topicadmin;

public class HandleTopicResultEvent {

	private boolean success;

	private long tag;

	private long topicId;

	private int responseCode;

	private int topicStatus;

	/**
	 * Built this way, responseCode stays at 0; use the five-argument form to carry a code.
	 */
	public HandleTopicResultEvent(boolean success, long tag, long topicId, int topicStatus) {
		this.success = success;
		this.tag = tag;
		this.topicId = topicId;
		// The status is assigned through setTopicStatus, so a subclass that overrides it would run
		// during construction.
		setTopicStatus(topicStatus);
	}

	public HandleTopicResultEvent(boolean success, long tag, long topicId, int responseCode, int topicStatus) {
		this.success = success;
		this.tag = tag;
		this.topicId = topicId;
		this.responseCode = responseCode;
		setTopicStatus(topicStatus);
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public long getTag() {
		return tag;
	}

	public void setTag(long tag) {
		this.tag = tag;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getTopicStatus() {
		return topicStatus;
	}

	public void setTopicStatus(int topicStatus) {
		this.topicStatus = topicStatus;
	}

}
