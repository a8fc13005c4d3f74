/*
 * Mutable record for one downloadable app resource. It implements IData, so list code can read its
 * class name and sort key. It carries identity (resource and group), app metadata (package,
 * version, icon, text), download progress (current and total bytes, download id, local file), and
 * install and UI flags. Every field is a plain property; nothing here checks or links values, so
 * callers must keep them consistent.
 */
package com.lenovo.mgc.ui.versionpublish.model;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.service.download.DownloadManager;

public class DownloadInfo implements IData {

	private static final long serialVersionUID = 1L;
	/**
	 * Set from getClass() at construction, so a subclass such as McDownloadInfo reports its own
	 * name rather than DownloadInfo.
	 */
	private String className = this.getClass().getName();
	private long resourceId;
	private long groupId;
	private String groupName;
	private String appName;
	private String packageName;
	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String iconUrl;
	private String iconFileName;
	private String content;
	private long createTime;
	/**
	 * currentBytes and totalBytes are stored independently. A progress ratio must guard against a
	 * totalBytes of 0, which is its default.
	 */
	private long currentBytes;
	private long totalBytes;
	private long downloadId;
	/**
	 * localFile is separate from McDownloadInfo's localFilePath, and the two are not linked.
	 */
	private String localFile;
	private int netWorkStatus;
	/**
	 * Defaults to the app type, and this class has no setter for it.
	 */
	private int downloadType = DownloadManager.DOWNLOAD_TYPE_APP;
	private int installStatus;
	/**
	 * installStatus and initInstallStatus are separate fields with separate setters, and nothing
	 * here copies one into the other.
	 */
	private int initInstallStatus;
	private boolean joined;
	private boolean ignoreFlag;
	private boolean firstRecord;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		// resourceId is autoboxed to a Long, so items sort by resource id. For example, resourceId
		// 42 gives Long 42.
		return resourceId;
	}

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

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

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCurrentBytes() {
		return currentBytes;
	}

	public void setCurrentBytes(long currentBytes) {
		this.currentBytes = currentBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	public String getLocalFile() {
		return localFile;
	}

	public void setLocalFile(String localFile) {
		this.localFile = localFile;
	}

	public int getNetWorkStatus() {
		return netWorkStatus;
	}

	public void setNetWorkStatus(int netWorkStatus) {
		this.netWorkStatus = netWorkStatus;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public int getInstallStatus() {
		return installStatus;
	}

	public void setInstallStatus(int installStatus) {
		this.installStatus = installStatus;
	}

	public int getInitInstallStatus() {
		return initInstallStatus;
	}

	public void setInitInstallStatus(int initInstallStatus) {
		this.initInstallStatus = initInstallStatus;
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public boolean isIgnoreFlag() {
		return ignoreFlag;
	}

	public void setIgnoreFlag(boolean ignoreFlag) {
		this.ignoreFlag = ignoreFlag;
	}

	public boolean isFirstRecord() {
		return firstRecord;
	}

	public void setFirstRecord(boolean firstRecord) {
		this.firstRecord = firstRecord;
	}
}
