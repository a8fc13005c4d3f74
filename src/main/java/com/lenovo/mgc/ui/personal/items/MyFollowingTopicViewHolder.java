/*
 * Reuses the topic row of MyTopicsViewHolder for topics the user follows. It always passes false
 * to checkHandle, so the header text comes from getTagFollowingStr instead of getTagStr.
 */
package com.lenovo.mgc.ui.personal.items;

import com.lenovo.legc.protocolv3.topic.PTopic;

/**
 * 
 * @ClassName: MyFollowingTopicViewHolder
 * @Description: 我关注的话题 适配器
 *
 */
public class MyFollowingTopicViewHolder extends MyTopicsViewHolder {

	@Override
	public void checkHandle(PTopic pTopic, boolean isPerson) {
		super.checkHandle(pTopic, false);
	}

}
