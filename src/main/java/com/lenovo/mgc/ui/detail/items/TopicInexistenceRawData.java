/*
 * Wraps a TopicInexistence value as a list RawData item, with a plain setter and getter and no
 * other logic.
 */
package com.lenovo.mgc.ui.detail.items;

import com.lenovo.legc.protocolv3.topic.TopicInexistence;
import com.lenovo.mgc.ui.base.list.RawData;

public class TopicInexistenceRawData extends RawData {
    private TopicInexistence topicInexistence;
    
    public void setTopicInexistence(TopicInexistence topicInexistence) {
        this.topicInexistence = topicInexistence;
    }
    
    public TopicInexistence getTopicInexistence() {
        return topicInexistence;
    }

}
