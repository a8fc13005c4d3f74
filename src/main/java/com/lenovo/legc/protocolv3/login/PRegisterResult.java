/*
 * Result bean for registration, with the same success, sessionId and user fields as a login result
 * but none of its extra flags; getSortId always returns null.
 */
package com.lenovo.legc.protocolv3.login;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

public class PRegisterResult implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	/**
	 * False by default, so a result that was never set reads as unsuccessful.
	 */
	private boolean success;
	private String sessionId;
	private PUser user;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public PUser getUser() {
		return user;
	}

	public void setUser(PUser user) {
		this.user = user;
	}
}
