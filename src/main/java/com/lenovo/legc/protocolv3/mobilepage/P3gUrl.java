/*
 * Carries one URL string, stored and returned unchanged and null until setUrl is called; getSortId
 * always returns null.
 */
package com.lenovo.legc.protocolv3.mobilepage;

import com.lenovo.legc.protocolv3.IData;

public class P3gUrl implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private String url;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
