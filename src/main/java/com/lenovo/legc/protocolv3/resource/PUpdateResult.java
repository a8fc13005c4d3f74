/*
 * Pairs a haveUpdate flag with a versionCode; both default to false and 0 when unset. Values pass
 * through setters unchanged, and getSortId always returns null.
 */
package com.lenovo.legc.protocolv3.resource;

import com.lenovo.legc.protocolv3.IData;

public class PUpdateResult implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	/**
	 * Read through isHaveUpdate, the bean form for a boolean.
	 */
	private boolean haveUpdate;
	private int versionCode;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public boolean isHaveUpdate() {
		return haveUpdate;
	}

	public void setHaveUpdate(boolean haveUpdate) {
		this.haveUpdate = haveUpdate;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
