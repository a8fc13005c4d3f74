package com.lenovo.mgc.ui.detail.items;

import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;

/**
 * Row data pairing a resource with its download info; each is set separately and stays null until
 * set.
 */
public class ResourceDetailRawData extends RawData {

	private PResource resource;

	private McDownloadInfo mcDownloadInfo;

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
}
