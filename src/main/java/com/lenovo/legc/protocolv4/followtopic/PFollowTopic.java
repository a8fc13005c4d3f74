/*
 * A data object pairing a referenced id with a follow flag. It has only one constructor, which
 * needs both values, and getSortId always returns null.
 */
package com.lenovo.legc.protocolv4.followtopic;

import com.lenovo.legc.protocolv3.IData;

public class PFollowTopic implements IData{
	private String className;
    private Long refId;
    private boolean follow;

    /**
     * refId is a boxed Long, so null is accepted and returned as is by getRefId.
     */
    public PFollowTopic(Long refId, boolean follow) {
        this.className = getClass().getName();
        this.refId = refId;
        this.follow = follow;
    }
    
    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public Number getSortId() {
        return null;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
