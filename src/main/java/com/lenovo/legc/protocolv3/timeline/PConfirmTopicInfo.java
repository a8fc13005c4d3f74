/*
 * Timeline entry linking a topic to the user who confirmed it, with its own id, creation time and
 * sort key. getTimelineType always returns CONFIRM_TOPIC (7), so consumers holding a PTimelineInfo
 * can tell this kind apart from the others. Every field except className stays null until its
 * setter runs.
 */
package com.lenovo.legc.protocolv3.timeline;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;

public class PConfirmTopicInfo implements IData, PTimelineInfo {

	private String className = getClass().getName();
	
	private Long id;
	
	private Long createTime;
	
	private Number sortId;
	
    /**
     * Null until setConfirmUser runs; together with topic it names who confirmed which topic.
     */
    private PUser confirmUser;
	
	private PTopic topic;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public int getTimelineType() {
		return CONFIRM_TOPIC;
	}

	@Override
	public Number getSortId() {
		return sortId;
	}

	public void setSortId(Number sortId) {
		this.sortId = sortId;
	}

	public PUser getConfirmUser() {
		return confirmUser;
	}

	public void setConfirmUser(PUser confirmUser) {
		this.confirmUser = confirmUser;
	}

	public PTopic getTopic() {
		return topic;
	}

	public void setTopic(PTopic topic) {
		this.topic = topic;
	}
}
