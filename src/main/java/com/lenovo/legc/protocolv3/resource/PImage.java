/*
 * Refers to one image by fileName; it has no sort key, so getSortId always returns null.
 */
package com.lenovo.legc.protocolv3.resource;

import com.lenovo.legc.protocolv3.IData;

public class PImage implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private String fileName;

	/**
	 * Leaves fileName null; the other constructor sets it directly.
	 */
	public PImage() {
	}

	public PImage(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
