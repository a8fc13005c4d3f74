/*
 * Carries a PUser with its PUserFollowInfo, a grade, a ranking, an activity id and an int id.
 * Fields are set and read through plain accessors with no checks. getSortId returns a constant 0,
 * so every instance has the same sort key. Unlike className in the other holders, this className
 * can be replaced after construction through setClassName.
 */
package com.lenovo.legc.protocolv3.group;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.legc.protocolv3.user.PUser;

import java.io.Serializable;

public class PGroupMemberInfo implements IData,Serializable {

	private static final long serialVersionUID = -6486819707987539649L;
	private String className;
	private long grade = 0;
	private Integer ranking;
	private long activityId;
	private int id;
	private PUser pUser;
	private PUserFollowInfo userFollowInfo;
	 
     public PGroupMemberInfo(){
         this.className = this.getClass().getName();
	}
    @Override
    public Number getSortId() {
        return 0;
    }
	@Override
	public String getClassName() {
		return className;
	}
	public PUser getpUser() {
		return pUser;
	}
	public void setpUser(PUser pUser) {
		this.pUser = pUser;
	}
	public long getGrade() {
		return grade;
	}
	public void setGrade(long grade) {
		this.grade = grade;
	}
	public PUserFollowInfo getUserFollowInfo() {
		return userFollowInfo;
	}
	public void setUserFollowInfo(PUserFollowInfo userFollowInfo) {
		this.userFollowInfo = userFollowInfo;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	/**
	 * Unboxes the stored Integer and widens it to long, so a ranking set to 7 comes back as 7L.
	 */
	public long getRanking() {
		return ranking;
	}
	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}
	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	 
	 
	 

}
