/*
 * Immutable pair fixed at construction; info may be null when success is true.
 */
package com.lenovo.mgc.events.login;

/**
 * Whether the registration succeeded, and the message to show when it did not.
 */
public class RegisterEvent {

	private boolean success;
	private String info;

	public RegisterEvent(boolean success, String info) {
		this.success = success;
		this.info = info;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getInfo() {
		return info;
	}
}
