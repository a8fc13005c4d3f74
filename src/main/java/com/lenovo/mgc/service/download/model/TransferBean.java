/*
 * A serializable holder for one download's record: its row id, the local folder and file name, the
 * app and package names, the resource id, status, bytes downloaded so far, download type, and
 * version code and name. Every field is read and written through plain getters and setters with no
 * checks, and getFilePathAndName is the only method that derives a value.
 */
package com.lenovo.mgc.service.download.model;

import java.io.File;
import java.io.Serializable;

public class TransferBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private long downloadId;
	private String localFilePath;
	private String localFileName;
	private String packageName;
	private String appName;
	private String resourceId;
	private int downloadStatus;
	private long currDownloadSize;
	private int downloadType;
	private int versionCode;
	private String versionName;
	
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public String getAppName() {
		return appName;
	}

	public String getLocalFileName() {
		return localFileName;
	}

	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}
	
	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}
	
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	/**
	 * Joins the folder and the file name with the platform separator, so "/sdcard/dl" and "a.apk"
	 * give "/sdcard/dl/a.apk". A null folder or name is written as the text "null" rather than
	 * causing an exception.
	 */
	public String getFilePathAndName() {
		return new StringBuilder(String.valueOf(localFilePath)).append(File.separator)
				.append(localFileName).toString();
	}
	
	public long getCurrDownloadSize() {
		return currDownloadSize;
	}
	
	public void setCurrDownloadSize(long currDownloadSize) {
		this.currDownloadSize =  currDownloadSize;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName () {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
