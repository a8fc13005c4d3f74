/*
 * Holds the data for one resource detail row: the PResource itself, plus an McDownloadInfo and a
 * DownloadStatus kept beside it. Nothing links the three fields to one another. Each stays null
 * until its own setter is called, so readers must handle any combination of set and unset values.
 */
package com.lenovo.mgc.ui.detail.items;

import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.utils.DownloadStatus;

public class ResourceDetailRawData extends RawData {

	private PResource resource;

	private McDownloadInfo mcDownloadInfo;

	private DownloadStatus downloadStatus;

	public PResource getResource() {
		return resource;
	}

	public void setResource(PResource resource) {
		this.resource = resource;
	}

	public McDownloadInfo getMcDownloadInfo() {
		return mcDownloadInfo;
	}

	public void setMcDownloadInfo(McDownloadInfo mcDownloadInfo) {
		this.mcDownloadInfo = mcDownloadInfo;
	}

	public DownloadStatus getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(DownloadStatus downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
}
