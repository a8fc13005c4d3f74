/*
 * Event pairing a list of directories to scan with a list of LeListItem entries.
 */
package com.lenovo.mgc.events.editor;

import com.lenovo.mgc.ui.base.list.LeListItem;

import java.io.File;
import java.util.List;

public class UpdateImageList {

	private List<File> needScanDirs;
	
	public List<File> getNeedScanDirs() {
		return needScanDirs;
	}

	public void setNeedScanDirs(List<File> needScanDirs) {
		this.needScanDirs = needScanDirs;
	}

	public List<LeListItem> getItems() {
		return items;
	}

	public void setItems(List<LeListItem> items) {
		this.items = items;
	}

	private List<LeListItem> items;
	
	/**
	 * Both list references are stored as passed, so later changes by the sender show through the
	 * event.
	 */
	public UpdateImageList(List<File> needScanDirs, List<LeListItem> items){
		this.needScanDirs = needScanDirs;
		this.items = items;
	}
}
