/*
 * Carries a like or unlike choice for the item named by refId; it has no sort key, so getSortId
 * returns null.
 */
package com.lenovo.legc.protocolv3.like;

import com.lenovo.legc.protocolv3.IData;

public class PLike implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	/**
	 * Boxed, so it is null when never set, unlike the like flag, which defaults to false.
	 */
	private Long refId;
	private boolean like;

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

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}
}
