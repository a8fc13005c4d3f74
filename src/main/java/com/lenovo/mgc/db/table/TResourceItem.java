/*
 * ORMLite entity for resource_item, one row per downloadable app resource: its resource and
 * download ids, package and display data, download URL, download and install state, byte progress,
 * version and creation time. The annotations give no column names, so renaming a field renames its
 * column. Existing tables keep the old column until a version upgrade rebuilds them.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 资源下载记录，列名与字段名相同
 */
@DatabaseTable(tableName = "resource_item")
public class TResourceItem implements IDbTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by SQLite on insert and written back into the object by ORMLite.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * TDownloadHistory has columns with the same names, resourceId and downloadId, in its own
	 * table.
	 */
	@DatabaseField
	private long resourceId;

	@DatabaseField
	private long downloadId;

	@DatabaseField
	private String packageName;

	@DatabaseField
	private String appName;

	@DatabaseField
	private String iconUrl;

	@DatabaseField
	private String downloadUrl;

	@DatabaseField
	private String downloadLevel;

	/**
	 * Download and install states are plain ints set by the writer; this table does not restrict
	 * them.
	 */
	@DatabaseField
	private int downloadStatus;

	@DatabaseField
	private int installStatus;

	/**
	 * currentBytes and totalBytes are stored independently; nothing here keeps currentBytes at or
	 * below totalBytes, or totalBytes above zero.
	 */
	@DatabaseField
	private long currentBytes;

	@DatabaseField
	private long totalBytes;

	@DatabaseField
	private int versionCode;

	@DatabaseField
	private String versionName;

	/**
	 * Raw long with no conversion; ORMLite does not fill it on insert.
	 */
	@DatabaseField
	private long createTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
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

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadLevel() {
		return downloadLevel;
	}

	public void setDownloadLevel(String downloadLevel) {
		this.downloadLevel = downloadLevel;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getInstallStatus() {
		return installStatus;
	}

	public void setInstallStatus(int installStatus) {
		this.installStatus = installStatus;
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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
