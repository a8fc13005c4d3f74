/*
 * Carries an unread announcement message count, zero until set, with the concrete class name
 * recorded in the constructor; getSortId always returns null.
 */
package com.lenovo.legc.protocolv4.home;

import com.lenovo.legc.protocolv3.IData;

public class PAnnouncementMsg implements IData {

    private String className;
    private long unreadMsgNum;

    public PAnnouncementMsg() {
        className = this.getClass().getName();
        unreadMsgNum = 0;
    }

    public String getClassName() {
        return this.className;
    }

    public Number getSortId() {
        return null;
    }

    public long getUnreadMsgNum() {
        return unreadMsgNum;
    }

    public void setUnreadMsgNum(long unreadMsgNum) {
        this.unreadMsgNum = unreadMsgNum;
    }

}
