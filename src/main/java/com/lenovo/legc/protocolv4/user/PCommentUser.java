/*
 * An IData type with no data of its own: it reports only its class name and a null sort id.
 */
package com.lenovo.legc.protocolv4.user;

import com.lenovo.legc.protocolv3.IData;

public class PCommentUser implements IData {

	private static final long serialVersionUID = 1L;
	private String className = this.getClass().getName();

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

}
