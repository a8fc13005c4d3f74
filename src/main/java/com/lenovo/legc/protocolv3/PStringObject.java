/*
 * Mutable holder for one string under the IData contract; it has no sort key, so getSortId always
 * returns null.
 */
package com.lenovo.legc.protocolv3;

public class PStringObject implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private String str;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}
}
