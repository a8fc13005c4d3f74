/*
 * Leaderboard entry tying a ranking position and a score to a PUser.
 */
package com.lenovo.legc.protocolv4.group;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

public class PGroupBoard implements IData {

	private static final long serialVersionUID = 1L;
	private String className = this.getClass().getName();
	/**
	 * Stored as given; nothing here derives it from grade or checks ordering.
	 */
	private int ranking;
	/** 影响力分数 */
	private long grade;
	private PUser pUser;

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public long getGrade() {
		return grade;
	}

	public void setGrade(long grade) {
		this.grade = grade;
	}

	/**
	 * Named after the field pUser; returns null until setpUser is called.
	 */
	public PUser getpUser() {
		return pUser;
	}

	public void setpUser(PUser pUser) {
		this.pUser = pUser;
	}

}
