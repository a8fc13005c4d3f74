/*
 * Holds a download's address and resource details, filled in one setter at a time with nothing
 * checked. A field left unset keeps its default: null for the strings and 0 for the resource id
 * and version code.
 */
package com.lenovo.mgc.events.download;

/**
 * A resource to download, as the card hands it on.
 */
public class RequestDownload {

	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Same five fields as RequestDownloadUrlEvent, here together with the url.
	 */
	private long resourceId;
	private String name;
	private String logoFileName;
	private String pkgName;
	private int versionCode;

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogoFileName(String logoFileName) {
		this.logoFileName = logoFileName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
