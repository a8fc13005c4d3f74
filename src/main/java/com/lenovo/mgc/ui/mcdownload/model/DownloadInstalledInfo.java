/*
 * Mutable holder for one installed app: name, package, version code and name, size, creation time
 * and icon. Each value is set and read through plain accessors with no checks.
 */
package com.lenovo.mgc.ui.mcdownload.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app of the download centre, read from its PackageInfo.
 */
public class DownloadInstalledInfo {

	private String appName;
	private String packageName;
	/**
	 * versionCode and versionName are stored separately, and nothing here keeps them in step.
	 */
	private int versionCode;
	private String versionName;
	private long size;
	private long createTime;
	/**
	 * Holds a Drawable reference, so the icon object stays reachable as long as this record does.
	 * The accessors keep the m prefix, as getmIcon and setmIcon.
	 */
	private Drawable mIcon;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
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

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public Drawable getmIcon() {
		return mIcon;
	}

	public void setmIcon(Drawable mIcon) {
		this.mIcon = mIcon;
	}
}
