/*
 * Data item that carries a resource's extra info together with its download info as one IData
 * entry. getClassName reports the runtime class name captured at construction, and getSortId
 * always returns 0.
 */
package com.lenovo.mgc.ui.detail.model;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv4.resource.PResourceExtraInfo;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;

public class GroupResourceInfo implements IData {

	private static final long serialVersionUID = -2884028301490640634L;
	/**
	 * Set per instance from getClass, so a subclass reports its own name.
	 */
	private String className = this.getClass().getName();

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return 0;
	}

	private PResourceExtraInfo pResourceExtraInfo;
	private DownloadInfo downloadInfo;

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public PResourceExtraInfo getpResourceExtraInfo() {
		return pResourceExtraInfo;
	}

	public void setpResourceExtraInfo(PResourceExtraInfo pResourceExtraInfo) {
		this.pResourceExtraInfo = pResourceExtraInfo;
	}

}
