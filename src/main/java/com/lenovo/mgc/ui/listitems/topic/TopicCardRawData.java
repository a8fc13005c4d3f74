/*
 * Holds the data for one topic card: the topic itself and a liking flag, with plain getters and
 * setters and no checks, so the topic is null until setTopic is called.
 */
package com.lenovo.mgc.ui.listitems.topic;

import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.ui.base.list.RawData;

public class TopicCardRawData extends RawData {
    private PTopic topic;
    private boolean liking;

    public PTopic getTopic() {
        return topic;
    }

    public void setTopic(PTopic topic) {
        this.topic = topic;
    }

    public boolean isLiking() {
        return liking;
    }

    public void setLiking(boolean liking) {
        this.liking = liking;
    }
}
