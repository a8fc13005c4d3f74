/*
 * Wraps a list of IData tags given to the constructor. The list reference is stored as passed, so
 * later changes to that list show through the getter.
 */
package com.lenovo.mgc.events.topicadmin;

import com.lenovo.legc.protocolv3.IData;

import java.util.List;

/**
 * 获取群组标签成功事件
 *
 */
public class GetGroupTagsSuccessEvent {

	private List<IData> groupTags;
	
	public List<IData> getGroupTags() {
		return groupTags;
	}

	public void setGroupTags(List<IData> groupTags) {
		this.groupTags = groupTags;
	}

	public GetGroupTagsSuccessEvent(List<IData> groupTags) {
		this.groupTags = groupTags;
	}
	
}
