/*
 * Carries the id of one topic as a long, set by the constructor and replaceable later.
 */
package com.lenovo.mgc.events.topicadmin;

/**
 * 申请删除帖子事件
 *
 */
public class DelTopicEvent {
	private long topicId;

	public DelTopicEvent(long topicId) {
		this.topicId = topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getTopicId() {
		return topicId;
	}	
}
