package com.lenovo.mgc.events.download;

/**
 * Has no constructor, so both ids stay 0 until the setters are called.
 */
public class DeleteDownloadTaskEvent {
	/**
	 * @return the downloadId
	 */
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
