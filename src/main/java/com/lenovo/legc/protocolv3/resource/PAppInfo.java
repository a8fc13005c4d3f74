/*
 * Holds a package name, a display name, a versionCode and a versionName; values are stored as
 * given, and getSortId always returns null.
 */
package com.lenovo.legc.protocolv3.resource;

import com.lenovo.legc.protocolv3.IData;

public class PAppInfo implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private String packageName;
	private String appName;
	/**
	 * versionCode is an int and versionName a free string; nothing here keeps the two consistent.
	 */
	private int versionCode;
	private String versionName;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
