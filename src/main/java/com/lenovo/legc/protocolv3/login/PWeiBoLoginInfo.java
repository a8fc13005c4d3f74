/*
 * Request bean holding a uId and a screenName, both stored unchanged; getSortId always returns
 * null.
 */
package com.lenovo.legc.protocolv3.login;

import com.lenovo.legc.protocolv3.IData;

public class PWeiBoLoginInfo implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private String uId;
	private String screenName;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	/**
	 * Under java.beans naming, getUId gives the property name UId, because a name starting with
	 * two capitals is not lowercased.
	 */
	public String getUId() {
		return uId;
	}

	public void setUId(String uId) {
		this.uId = uId;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
}
