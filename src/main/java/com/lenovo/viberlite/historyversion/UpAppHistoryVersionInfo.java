/*
 * Plain public-field record for one past version of an app and the names that locate its file.
 */
package com.lenovo.viberlite.historyversion;

public class UpAppHistoryVersionInfo {
	public String baseUrl;
	public String appName;
	public String packageName;
	public String versionName;
	public String versionCode;
	public String fileName;
}
