/*
 * A data object for one ranking entry: a user, an activity id, an influence count and a rank.
 * Numeric fields default to 0, and sortId and puser stay null until set.
 */
package com.lenovo.legc.protocolv4.activity;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

public class PActivityRank implements IData {

    private String className;
    private PUser puser;
    private Number sortId;
    private long influence;
    private long activityId;
    private long id;
    private int rank;

    public PActivityRank() {
        super();
        // getClass() reports the runtime class, so a subclass instance stores its own name here,
        // not PActivityRank.
        this.className = getClass().getName();
    }

    @Override
    public String getClassName() {
        return this.className;
    }

    /**
     * Returns whatever setSortId stored, or null if it was never called.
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


    public long getInfluence() {
        return influence;
    }

    public void setInfluence(long influence) {
        this.influence = influence;
    }

    public void setSortId(Number sortId) {
        this.sortId = sortId;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
