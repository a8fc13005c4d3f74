/*
 * Holds one download task's state through getters and setters, and works out where its file lives
 * on disk. getLocalFilePath and getLocalFileName fill in filePath and fileName when they are blank
 * and store the result, so later calls return the same values. The app name or package name and
 * versionName must be set before the file name is first derived.
 */
package com.lenovo.mgc.downloadservice;

import android.os.Environment;

import com.lenovo.mgc.utils.PinyinToolkit;
import com.lenovo.mgc.utils.StringUtil;

import java.io.File;

public class DownloadBean {
	private long id;
	private long downloadLength;
	private long totalBytes;
	private long lastModTime;
	private int threadId;
	private String fileName;
	private String filePath;
	/**
	 * Starts empty rather than null, so with no name set getLocalFileName falls back to
	 * packageName.
	 */
	private String appName = "";
	private int versionCode;
	private String versionName;
	private String packageName;
	private String downloadUrl;
	/**
	 * Kept as a String here, while BeanData holds the resource id as a long.
	 */
	private String resourceId;
	private int downloadStatus;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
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

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public long getDownloadLength() {
		return downloadLength;
	}

	public void setDownloadLength(long downloadLength) {
		this.downloadLength = downloadLength;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}


	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public void setLastModTime(long lastModTime) {
		this.lastModTime = lastModTime;
	}

	public long getLastModTime() {
		return lastModTime;
	}
	
	/**
	 * The result depends only on isNetworkAvailable; the roaming and Wi-Fi flags do not change it.
	 */
	public boolean canUseNetwork(boolean isNetworkAvailable,boolean isRoaming,boolean isWifiCanUse){
		return isNetworkAvailable;
	}

	
	/**
	 * Uses filePath when it is not blank; otherwise, with external storage mounted, it builds the
	 * storage root plus DOWNLOAD_DIR, creates missing folders and saves that into filePath. When
	 * storage is unmounted it returns an empty string and leaves filePath unset, so the next call
	 * tries again.
	 */
	public String getLocalFilePath() {
		String localPath = "";
		if (StringUtil.isNotBlank(filePath)) {
			localPath = filePath;
		} else {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				File myPath = Environment.getExternalStorageDirectory();
				File legcpath=new File(myPath.getAbsolutePath()+DownloadManager.DOWNLOAD_DIR);
				if(!legcpath.exists()){
					legcpath.mkdirs();
				}
				localPath = legcpath.getAbsolutePath();
				filePath=localPath;
			}
		}
		return localPath;
	}

	
	/**
	 * Builds the name from the converted app name, the version name, an underscore, the current
	 * milliseconds and .apk, then saves it so the timestamp stays fixed.
	 */
	public String getLocalFileName() {
		String localFileName = "";
		if (StringUtil.isNotBlank(fileName)) {
			localFileName = fileName;
		} else {
			String name = appName;
			if (StringUtil.isBlank(appName)) {
				name = packageName;
			}
			if(versionName.length()>10){
				fileName=PinyinToolkit.cn2FirstSpell(name)+versionName.substring(0, 9)+"_"+System.currentTimeMillis();
			}else{
				fileName=PinyinToolkit.cn2FirstSpell(name)+versionName+"_"+System.currentTimeMillis();
			}
			
			String localSuffix = ".apk";
			fileName = fileName + localSuffix;
			localFileName = fileName;
		}

		return localFileName;
	}

}
