/*
 * Wraps one folder File for the attachment list. The folder is fixed at construction, and
 * getClassName returns the runtime class name captured then.
 */
package com.lenovo.mgc.ui.editor.menuitems;

import com.lenovo.legc.protocolv3.IData;

import java.io.File;

/**
 * List entry for one folder in the attachment list. Its sort id is always 0.
 */
public class AttFolderItemData implements IData {

	private static final long serialVersionUID = 1L;
	private File folder;
	private String className = this.getClass().getName();

	public AttFolderItemData(File folder) {
		this.folder = folder;
	}

	@Override
	public Number getSortId() {
		return 0;
	}

	public File getFolder() {
		return folder;
	}

	@Override
	public String getClassName() {
		return className;
	}

}
