/*
 * Checked LeException subtype whose only constructor takes a message string.
 */
package com.lenovo.mgc.framework.exception;

/**
 * 文件已存在异常
 *
 */
public class FileAlreadyExistException extends LeException {
	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String message) {
		super(message);
	}
	
}
