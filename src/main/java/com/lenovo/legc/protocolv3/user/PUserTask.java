/*
 * Task summary holding a String task status, a total influence count and two boolean flags,
 * firstLevel and second; getSortId returns null.
 */
package com.lenovo.legc.protocolv3.user;

import com.lenovo.legc.protocolv3.IData;

public class PUserTask implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	/**
	 * A String here, unlike the int taskStatus of PUser.
	 */
	private String taskStatus;
	/**
	 * PUserProfile also holds a totalInfluence; the two copies are set independently.
	 */
	private long totalInfluence;
	private boolean firstLevel;
	/**
	 * Defaults to false, like firstLevel, until set.
	 */
	private boolean second;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

	public long getTotalInfluence() {
		return totalInfluence;
	}

	public void setTotalInfluence(long totalInfluence) {
		this.totalInfluence = totalInfluence;
	}

	public boolean isFirstLevel() {
		return firstLevel;
	}

	public void setFirstLevel(boolean firstLevel) {
		this.firstLevel = firstLevel;
	}

	public boolean isSecond() {
		return second;
	}

	public void setSecond(boolean second) {
		this.second = second;
	}
}
