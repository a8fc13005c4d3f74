/*
 * Name and key pair, built either empty or with both values at once; neither value is checked, and
 * getSortId always returns null.
 */
package com.lenovo.legc.protocolv3.tag;

import com.lenovo.legc.protocolv3.IData;

public class PTag implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private String name;
	private String key;

	public PTag() {
	}

	/**
	 * Arguments are stored as given, null included.
	 */
	public PTag(String name, String key) {
		this.name = name;
		this.key = key;
	}

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
