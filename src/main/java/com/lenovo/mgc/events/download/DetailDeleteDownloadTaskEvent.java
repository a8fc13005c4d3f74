package com.lenovo.mgc.events.download;

/**
 * Carries the same two ids as DeleteDownloadTaskEvent, both 0 until set.
 */
public class DetailDeleteDownloadTaskEvent {
	public long getDownloadId() {
		return downloadId;
	}

	/**
	 * @param downloadId the downloadId to set
	 */
	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}
	
	/**
	 * @return the resourceId
	 */
	public long getResourceId() {
		return resourceId;
	}

	/**
	 * @param resourceId the resourceId to set
	 */
	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	private long downloadId;
	
	private long resourceId;
}
