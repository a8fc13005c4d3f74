/*
 * Event carrying one flag for clearing finished download tasks: whether local files are removed
 * too, set at construction and changeable later.
 */
package com.lenovo.mgc.events.download;

public class ClearAllFinishedDownloadTaskEvent {
	/**
	 * @return the removeLocalFile
	 */
	public boolean isRemoveLocalFile() {
		return removeLocalFile;
	}

	/**
	 * @param removeLocalFile the removeLocalFile to set
	 */
	public void setRemoveLocalFile(boolean removeLocalFile) {
		this.removeLocalFile = removeLocalFile;
	}

	private boolean removeLocalFile;

	public ClearAllFinishedDownloadTaskEvent(boolean removeLocalFile) {
		super();
		this.removeLocalFile = removeLocalFile;
	}
}
