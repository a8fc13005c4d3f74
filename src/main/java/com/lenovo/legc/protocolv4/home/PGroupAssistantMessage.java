/*
 * Groups several home-screen messages under one group assistant entry; msgList starts empty, and
 * setMsgList replaces it with the list passed in.
 */
package com.lenovo.legc.protocolv4.home;

import java.util.ArrayList;
import java.util.List;

public class PGroupAssistantMessage extends PHomeMessage {

    private static final long serialVersionUID = 1L;
    private List<PHomeMessage> msgList = new ArrayList<PHomeMessage>();

    public String getClassName() {
        return this.getClass().getName();
    }

    /**
     * Fixes only what getType returns; compareTo, getSetToTopKey and isGroupAssistantType read the
     * inherited type field, which keeps its own value.
     */
    public int getType() {
        return TYPE_GROUP_ASSISTANT;
    }

    public String getName() {
        return NAME_GROUP_ASSISTANT;
    }

    public List<PHomeMessage> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<PHomeMessage> msgList) {
        this.msgList = msgList;
    }

}
