/*
 * Holds two long values, a tag and a reference id, set together by the constructor and each
 * replaceable through its own setter.
 */
package com.lenovo.mgc.events.like;

public class LikeFailEvent {

    private long tag;
    private long refId;

    public LikeFailEvent(long tag, long refId) {
        this.tag = tag;
        this.refId = refId;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }
}
