/*
 * Wraps one PTopic reference, set by the constructor and replaceable through setpTopic; null is
 * accepted and stored.
 */
package com.lenovo.mgc.events.topicadmin;

import com.lenovo.legc.protocolv3.topic.PTopic;

public class StartTopicTagActivityEvent {

	private PTopic pTopic;

	public StartTopicTagActivityEvent(PTopic pTopic) {
		this.pTopic = pTopic;
	}

	public PTopic getpTopic() {
		return pTopic;
	}

	public void setpTopic(PTopic pTopic) {
		this.pTopic = pTopic;
	}

}
