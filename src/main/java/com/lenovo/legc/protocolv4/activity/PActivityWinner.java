/*
 * A data object for one winner entry: a user, a topic id, an activity id, a creation time and a
 * leftPrize count. The className field is filled from the runtime class at construction.
 */
package com.lenovo.legc.protocolv4.activity;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

public class PActivityWinner implements IData {
    private String className;
    private PUser puser;
    private Number sortId;
    /**
     * A boxed Long, so it can be null, unlike the primitive id fields, which default to 0.
     */
    private Long createTime;
    private long id;
    private long topicId;
    private long activityId;

    public int getLeftPrize() {
        return leftPrize;
    }

    public void setLeftPrize(int leftPrize) {
        this.leftPrize = leftPrize;
    }

    /**
     * A primitive int, so it reads 0 until setLeftPrize is called.
     */
    private int leftPrize;

    public PActivityWinner() {
        super();
        this.className = getClass().getName();
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    @Override
    public String getClassName() {
        return className;
    }

    /**
     * Returns the value given to setSortId, or null if it was never set.
     */
    @Override
    public Number getSortId() {
        return sortId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public PUser getPuser() {
        return puser;
    }

    public void setPuser(PUser puser) {
        this.puser = puser;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setSortId(Number sortId) {
        this.sortId = sortId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }
}
