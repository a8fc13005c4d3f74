/*
 * A message carrying one flag, hasMsg, that says whether there is a recruit message; getSortId
 * always returns null.
 */
package com.lenovo.legc.protocolv4.recruit;

import com.lenovo.legc.protocolv3.IData;

public class PRecruitMsg implements IData {
	private static final long serialVersionUID = 1L;
	/**
	 * Set from the runtime class at construction and returned unchanged by getClassName.
	 */
	private String className = this.getClass().getName();
	/** 是否有招募消息 */
	private boolean hasMsg = false;

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public boolean isHasMsg() {
		return hasMsg;
	}

	public void setHasMsg(boolean hasMsg) {
		this.hasMsg = hasMsg;
	}
	
}
