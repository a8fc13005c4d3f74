/*
 * Mutable state for one download card, read through getters and mostly changed through setters.
 * The object fields start null and the two flags start false; progress has no setter here.
 */
package com.lenovo.mgc.ui.listitems.download;

import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.download.DownloadProgress;
import com.lenovo.mgc.utils.DownloadStatus;

import java.util.List;

/**
 * 下载卡片的数据：一个应用的资源（第一个是要下载的那个）、下载状态和进度，
 * 以及是否展开资源列表、是否正在向服务器要下载地址。
 */
public class DownloadCardRawData extends RawData {

	/**
	 * Callers that read the first resource must check that the list is non-null and non-empty.
	 */
	private List<PResource> resources;
	private DownloadStatus downloadStatus;
	private DownloadProgress progress;
	private boolean showRes;
	private boolean onNetwork;

	public List<PResource> getResources() {
		return resources;
	}

	public void setResources(List<PResource> resources) {
		this.resources = resources;
	}

	public DownloadStatus getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(DownloadStatus downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public DownloadProgress getProgress() {
		return progress;
	}

	public boolean isShowRes() {
		return showRes;
	}

	public void setShowRes(boolean showRes) {
		this.showRes = showRes;
	}

	public void setOnNetwork(boolean onNetwork) {
		this.onNetwork = onNetwork;
	}
}
