/*
 * Checked exception base that adds nothing to Exception beyond a no-argument constructor and a
 * message constructor.
 */
package com.lenovo.mgc.framework.exception;

public class LeException extends Exception {
    private static final long serialVersionUID = 1L;

    public LeException() {
        super();
    }

    public LeException(String detailMessage) {
        super(detailMessage);
    }

}
