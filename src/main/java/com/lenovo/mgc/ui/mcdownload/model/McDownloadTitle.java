/*
 * Holds counters for an IData item: a total byte count, a count of apps to update, a count of apps
 * to download, and a map from long keys to long values. Each field has a plain getter and setter
 * with no checks, and getSortId always returns zero.
 */
package com.lenovo.mgc.ui.mcdownload.model;

import com.lenovo.legc.protocolv3.IData;

import java.util.HashMap;
import java.util.Map;

public class McDownloadTitle implements IData{

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Set for each instance from its runtime class, so a subclass reports its own name.
	 */
	private String className = getClass().getName();
	private long allTotalBytes = 0;
	private int  updateAppCount = 0;
	private int  downloadAppCount = 0;
	private Map<Long,Long> hashMapCache = new HashMap<Long, Long>();
	@Override
	public String getClassName() {
		return this.className;

	}
	@Override
	public Number getSortId() {
		return 0;
	}
	public long getAllTotalBytes() {
		return allTotalBytes;
	}
	public void setAllTotalBytes(long allTotalBytes) {
		this.allTotalBytes = allTotalBytes;
	}
	public int getUpdateAppCount() {
		return updateAppCount;
	}
	public void setUpdateAppCount(int updateAppCount) {
		this.updateAppCount = updateAppCount;
	}
	public void setDownloadAppCount(int downloadAppCount) {
		this.downloadAppCount = downloadAppCount;
	}
	public int getDownloadAppCount() {
		return downloadAppCount;
	}
	public void setHashMapCache(Map<Long, Long> hashMapCache) {
		this.hashMapCache = hashMapCache;
	}
	public Map<Long, Long> getHashMapCache() {
		return hashMapCache;
	}

}
