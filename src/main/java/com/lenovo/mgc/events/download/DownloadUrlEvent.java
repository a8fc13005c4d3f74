/*
 * Carries the address and the request tag, each filled in through its setter; either one stays
 * null or 0 until its setter is called.
 */
package com.lenovo.mgc.events.download;

import com.lenovo.legc.protocolv3.resource.PResourceUrl;

/**
 * A resource's download address, with the tag of the request that asked for it.
 */
public class DownloadUrlEvent {

	private PResourceUrl resourceUrl;
	/**
	 * Defaults to 0 when setTag is never called.
	 */
	private long tag;

	public void setResourceUrl(PResourceUrl resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public void setTag(long tag) {
		this.tag = tag;
	}
}
