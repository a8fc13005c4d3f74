/*
 * Has no data of its own beyond className, so instances carry only their type name; getSortId
 * always returns null.
 */
package com.lenovo.legc.protocolv3.resource;

import com.lenovo.legc.protocolv3.IData;

public class PApkInfo implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}
}
