/*
 * Holds what is shown at the top of a group view: the current announcement, a message count kept
 * beside it, a new-user marker and whether unread resources exist.
 */
package com.lenovo.legc.protocolv4.group;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;

public class PK9GroupTop implements IData {

    private PAnnouncement announcement;
    private long annMsgCount;
    /**
     * Kept as text, not a boolean; it starts as the string "false", and setK9NewUser stores any
     * string given.
     */
    private String k9NewUser = "false";
    /**
     * Fixed once, when the object is built, from its runtime class.
     */
    private String className = this.getClass().getName();
    private boolean hasUnreadResource = false;

    public PAnnouncement getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(PAnnouncement announcement) {
        this.announcement = announcement;
    }

    public long getAnnMsgCount() {
        return annMsgCount;
    }

    public void setAnnMsgCount(long annMsgCount) {
        this.annMsgCount = annMsgCount;
    }

    public String getClassName() {
        return className;
    }

    /**
     * No sort id is given; null is returned on every call.
     */
    public Number getSortId() {
        return null;
    }

    public String getK9NewUser() {
        return k9NewUser;
    }

    public void setK9NewUser(String k9NewUser) {
        this.k9NewUser = k9NewUser;
    }

    public boolean isHasUnreadResource() {
        return hasUnreadResource;
    }

    public void setHasUnreadResource(boolean hasUnreadResource) {
        this.hasUnreadResource = hasUnreadResource;
    }
}
