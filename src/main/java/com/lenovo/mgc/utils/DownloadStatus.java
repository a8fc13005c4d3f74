/*
 * Describes a download state as one of six fixed instances, each holding an int code; callers
 * compare states with equals, which matches on that code.
 */
package com.lenovo.mgc.utils;

public class DownloadStatus {

	private static final int STATUS_CAN_DOWNLOAD = 1;
	private static final int STATUS_CAN_UPDATE = 2;
	private static final int STATUS_DOWNLOADED = 3;
	private static final int STATUS_DOWNLOADING = 4;
	private static final int STATUS_CANCELED = 5;//已经取消
	private static final int STATUS_CAN_OPEN = 6; //可以打开
	private int status;
	
	public static final DownloadStatus CanDownload = new DownloadStatus(STATUS_CAN_DOWNLOAD);
	
	public static final DownloadStatus CanUpdate = new DownloadStatus(STATUS_CAN_UPDATE);
	
	public static final DownloadStatus Downloaded = new DownloadStatus(STATUS_DOWNLOADED);

	public static final DownloadStatus Downloading = new DownloadStatus(STATUS_DOWNLOADING);
	
	public static final DownloadStatus Canceled = new DownloadStatus(STATUS_CANCELED);
	
	public static final DownloadStatus CanOpen = new DownloadStatus(STATUS_CAN_OPEN);
	
	/**
	 * Private, so only the six constants above are ever created.
	 */
	private DownloadStatus(int status){
		this.status = status;
	}
	
	public int getStatus(){
		return status;
	}
	
	@Override
	public boolean equals(Object o) {
		// Compares only the code, so any two DownloadStatus objects with the same code are equal;
		// non-DownloadStatus arguments, including null, give false.
		if (o instanceof DownloadStatus) {
			return ((DownloadStatus) o).status == status;
		}else {
			return false;
		}
	};
	
}
