/*
 * A data object carrying one flag, hasMsg, which is false until set. Its class name is captured at
 * construction, and getSortId always returns null.
 */
package com.lenovo.legc.protocolv4.activity;

import com.lenovo.legc.protocolv3.IData;

public class PActivityMsg implements IData{
	
	private static final long serialVersionUID = 1L;
	private String className;
	
	public PActivityMsg() {
		super();
		this.className = getClass().getName();

	}

	@Override
	public Number getSortId() {
		return null;
	}

    private boolean hasMsg = false;

	@Override
	public String getClassName() {
		return className;
	}

    public boolean isHasMsg() {
        return hasMsg;
    }

    public void setHasMsg(boolean hasMsg) {
        this.hasMsg = hasMsg;
    }
}
