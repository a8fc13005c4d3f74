/*
 * Carries a user id and a PMessage, both assigned by the constructor and replaceable through
 * setters; the getpMessage and setpMessage spellings follow the field name pMessage.
 */
package com.lenovo.mgc.events.personalcenter;

import com.lenovo.legc.protocolv3.chat.PMessage;

public class CertificationSuccessRequestEvent {

    private long userId;
    private PMessage pMessage;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public PMessage getpMessage() {
        return pMessage;
    }

    public void setpMessage(PMessage pMessage) {
        this.pMessage = pMessage;
    }

    public CertificationSuccessRequestEvent(long userId, PMessage pMessage) {

        this.userId = userId;
        this.pMessage = pMessage;
    }
}
