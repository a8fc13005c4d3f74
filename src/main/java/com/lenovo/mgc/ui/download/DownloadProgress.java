/*
 * Mutable holder for one download's byte counts, tied to a download id and a resource id; the
 * download id can be set but has no getter here.
 */
package com.lenovo.mgc.ui.download;

/**
 * 一个下载任务的进度：已下载和总的字节数。
 */
public class DownloadProgress {

	private long downloadId;
	private long resourceId;
	/**
	 * Both counts start at 0 until set, so a progress ratio built from them must handle totalBytes
	 * of 0.
	 */
	private long currentBytes;
	private long totalBytes;

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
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

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}
}
