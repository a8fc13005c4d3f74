/*
 * Login request bean pairing a username with a password as plain strings; setters store them as
 * given, and getSortId always returns null.
 */
package com.lenovo.legc.protocolv3.login;

import com.lenovo.legc.protocolv3.IData;

public class PLoginInfo implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private String username;
	/**
	 * Both fields stay null until set; no emptiness check is made here.
	 */
	private String password;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
