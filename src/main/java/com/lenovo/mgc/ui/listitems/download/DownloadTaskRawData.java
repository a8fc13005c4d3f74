/*
 * Row state for one download task, with a getter for each field. Only downloadStatus has a setter
 * here, so the other fields keep their defaults of 0 or null in this class.
 */
package com.lenovo.mgc.ui.listitems.download;

import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.utils.DownloadStatus;

/**
 * 一个下载任务的行数据
 */
public class DownloadTaskRawData extends RawData {

	private long resourceId;
	private long downloadId;
	private String name;
	private String logoFileName;
	private String packageName;
	private int versionCode;
	/**
	 * The byte counts are longs, so sizes beyond the int range fit; a progress ratio built from
	 * them must guard against totalBytes of 0.
	 */
	private long currentDownloadedBytes;
	private long totalBytes;
	private DownloadStatus downloadStatus;

	public long getResourceId() {
		return resourceId;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public String getName() {
		return name;
	}

	public String getLogoFileName() {
		return logoFileName;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public long getCurrentDownloadedBytes() {
		return currentDownloadedBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public DownloadStatus getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(DownloadStatus downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
}
