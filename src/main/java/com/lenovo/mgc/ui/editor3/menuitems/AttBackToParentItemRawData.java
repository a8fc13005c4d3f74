package com.lenovo.mgc.ui.editor3.menuitems;

import com.lenovo.mgc.framework.ui.list.RawData;

import java.io.File;

/**
 * Row data for the back-to-parent entry. The parent folder is what a click on the row posts.
 */
public class AttBackToParentItemRawData extends RawData {

	private File parent;

	/**
	 * @return the parent
	 */
	public File getParent() {
		return parent;
	}

	/**
	 * @param parent
	 *            the parent to set
	 */
	public void setParent(File parent) {
		this.parent = parent;
	}

}
