/*
 * Result bean for a login: whether it succeeded, the session id, flags about the account, and the
 * logged-in PUser. All fields are plain values filled by setters with no checks, and getSortId
 * always returns null.
 */
package com.lenovo.legc.protocolv3.login;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;

public class PLoginResult implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	/**
	 * Defaults to false, so a result whose flag was never set reads as failed.
	 */
	private boolean success;
	private String sessionId;
	private boolean newUser;
	/**
	 * An int rather than a boolean; the shown code attaches no meaning to its values.
	 */
	private int hasEasemob;
	private String salt;
	private String upMessage;
	private String upItcodeFlag;
	/**
	 * Stays null until setUser is called; the getter returns the stored PUser itself.
	 */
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

	public boolean isNewUser() {
		return newUser;
	}

	public void setNewUser(boolean newUser) {
		this.newUser = newUser;
	}

	public int getHasEasemob() {
		return hasEasemob;
	}

	public void setHasEasemob(int hasEasemob) {
		this.hasEasemob = hasEasemob;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getUpMessage() {
		return upMessage;
	}

	public void setUpMessage(String upMessage) {
		this.upMessage = upMessage;
	}

	public String getUpItcodeFlag() {
		return upItcodeFlag;
	}

	public void setUpItcodeFlag(String upItcodeFlag) {
		this.upItcodeFlag = upItcodeFlag;
	}

	public PUser getUser() {
		return user;
	}

	public void setUser(PUser user) {
		this.user = user;
	}
}
