/*
 * Carries the folder to open; the folder is fixed at construction and only read afterwards.
 */
package com.lenovo.mgc.ui.editor3.event;

import java.io.File;

/**
 * 附件选择进入另一个文件夹
 */
public class ChangeFolderEvent {

	private File folder;

	public ChangeFolderEvent(File folder) {
		this.folder = folder;
	}

	public File getFolder() {
		return folder;
	}
}
