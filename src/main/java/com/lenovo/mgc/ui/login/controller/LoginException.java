/*
 * Carries a login failure's message together with an Android string resource ID chosen by the code
 * that raises it.
 */
package com.lenovo.mgc.ui.login.controller;

import com.lenovo.mgc.base.exception.MgcException;

public class LoginException extends MgcException {

	private static final long serialVersionUID = 4253773625953211228L;
	
	private int resId;
	
	public LoginException(String errMessage, int resId) {
		super(errMessage);
		this.resId = resId;
	}
	
	public int getResId() {
		return resId;
	}

}
