// Stand-in for the Easemob chat SDK's EaseMobException: thrown by the in-memory chat service when
// a call can't be served (no account logged in, bad arguments).
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException() {
		super();
	}

	public EaseMobException(String message) {
		super(message);
	}
}
