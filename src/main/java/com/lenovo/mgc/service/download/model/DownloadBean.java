/*
 * Wraps the shared download record of the downloadservice package for the live service. The id and
 * total-size accessors here only delegate to the base class under other names, so both name sets
 * read and write the same values. The network status, download type, release time and content are
 * kept in this subclass.
 */
package com.lenovo.mgc.service.download.model;

import java.io.File;

/**
 * The download record of the live service. The id and the total size are the ones of
 * {@link com.lenovo.mgc.downloadservice.DownloadBean}, under the names the live code uses.
 */
public class DownloadBean extends com.lenovo.mgc.downloadservice.DownloadBean {
	private int netWorkStatus;
	private int downloadType;
	private long releaseTime;
	private String content;

	public long getDownloadId() {
		return getId();
	}

	public void setDownloadId(long downloadId) {
		setId(downloadId);
	}

	public long getTotalLength() {
		return getTotalBytes();
	}

	public void setTotalLength(long totalLength) {
		setTotalBytes(totalLength);
	}

	/**
	 * Joins path and name with the platform separator; for example, path "/sdcard/mgc" and name
	 * "a.apk" give "/sdcard/mgc/a.apk". String.valueOf and append write a null part as the text
	 * "null".
	 */
	public String getFilePathAndName() {
		return new StringBuilder(String.valueOf(getFilePath())).append(File.separator)
				.append(getFileName()).toString();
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

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
