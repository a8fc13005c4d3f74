/*
 * Holds the topic for a detail list item behind a plain getter and setter.
 */
package com.lenovo.mgc.ui.detail.items;

import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.ui.base.list.RawData;

public class TopicDetailRawData extends RawData{

	private PTopic topic;

	public PTopic getTopic() {
		return topic;
	}

	public void setTopic(PTopic topic) {
		this.topic = topic;
	}
	
}
