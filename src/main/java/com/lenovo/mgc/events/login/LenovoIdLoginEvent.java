package com.lenovo.mgc.events.login;

/**
 * Whether the log-in succeeded, and the message to show when it did not.
 */
public class LenovoIdLoginEvent {

	/**
	 * Fixed at construction; when success is true the info text may be null.
	 */
	private boolean success;
	private String info;

	public LenovoIdLoginEvent(boolean success, String info) {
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
