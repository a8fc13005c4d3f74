/*
 * Pairs a long tag with a PLike instance; the constructor sets both, and each can later be read or
 * replaced through its getter and setter.
 */
package com.lenovo.mgc.events.like;

import com.lenovo.legc.protocolv3.like.PLike;

public class LikeResultEvent {

    private long tag;
    private PLike pLike;

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public PLike getpLike() {
        return pLike;
    }

    public void setpLike(PLike pLike) {
        this.pLike = pLike;
    }

    public LikeResultEvent(long tag,PLike pLike) {

        this.tag = tag;
        this.pLike = pLike;
    }
}
