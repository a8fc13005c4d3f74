/*
 * Login request bean holding a token and the client's versionCode; fields are set and read
 * unchanged, and getSortId always returns null.
 */
package com.lenovo.legc.protocolv3.login;

import com.lenovo.legc.protocolv3.IData;

public class PLenovoIdLoginInfo implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private String token;
	/**
	 * An int that defaults to 0 when unset; no range is checked.
	 */
	private int versionCode;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
