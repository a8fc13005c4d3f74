/*
 * RawData holding one folder File, set once in the constructor with no setter, so a row's folder
 * never changes.
 */
package com.lenovo.mgc.ui.editor3.menuitems;

import com.lenovo.mgc.framework.ui.list.RawData;

import java.io.File;

/**
 * 附件选择里一个文件夹的行数据
 */
public class AttFolderItemRawData extends RawData {

	private File folder;

	public AttFolderItemRawData(File folder) {
		this.folder = folder;
	}

	public File getFolder() {
		return folder;
	}
}
