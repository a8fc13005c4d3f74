/*
 * Login request bean holding an openId, a nickName and the client's versionCode, all stored and
 * returned unchanged; it has no sort key, so getSortId returns null.
 */
package com.lenovo.legc.protocolv3.login;

import com.lenovo.legc.protocolv3.IData;

public class PQQLoginInfo implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	/**
	 * Null until setOpenId is called; nothing here checks that it is present.
	 */
	private String openId;
	private String nickName;
	private int versionCode;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
