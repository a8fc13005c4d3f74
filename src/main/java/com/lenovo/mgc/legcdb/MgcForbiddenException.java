/*
 * Checked exception with no message; MgcAsyncTask catches it and reports it through onResultsFail.
 */
package com.lenovo.mgc.legcdb;

public class MgcForbiddenException extends Exception {


	private static final long serialVersionUID = -5082865035926024007L;

	public MgcForbiddenException() {
		super();
	}
}
