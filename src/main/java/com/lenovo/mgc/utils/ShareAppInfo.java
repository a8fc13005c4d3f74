/*
 * Plain holder for one share target: display name, icon, package name and launcher class name, all
 * filled through setters.
 */
package com.lenovo.mgc.utils;

import android.graphics.drawable.Drawable;

/**
 * 可用于分享的应用
 */
public class ShareAppInfo {
	private String appName;
	private Drawable appIcon;
	private String packageName;
	private String appLauncherClassName;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppLauncherClassName() {
		return appLauncherClassName;
	}

	public void setAppLauncherClassName(String appLauncherClassName) {
		this.appLauncherClassName = appLauncherClassName;
	}
}
