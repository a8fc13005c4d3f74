/*
 * Extends DownloadInfo with two string fields. Because DownloadInfo records getClass().getName(),
 * instances of this class report this subclass's name from getClassName.
 */
package com.lenovo.mgc.ui.mcdownload.model;

import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;

/**
 * 下载中心的一条资源：在 DownloadInfo 之外记下资源的等级和下载后本地文件的路径。
 */
public class McDownloadInfo extends DownloadInfo {

	private static final long serialVersionUID = 1L;
	private String downloadLevel;
	private String localFilePath;

	public String getDownloadLevel() {
		return downloadLevel;
	}

	public void setDownloadLevel(String downloadLevel) {
		this.downloadLevel = downloadLevel;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}
}
