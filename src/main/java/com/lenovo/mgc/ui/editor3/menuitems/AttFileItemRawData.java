package com.lenovo.mgc.ui.editor3.menuitems;

import com.lenovo.mgc.framework.ui.list.RawData;
import com.lenovo.mgc.ui.editor3.controller.EditorController;

import java.io.File;

/**
 * Row data for one attachment file. The holder reads isSelected to pick the selector icon, so a
 * changed flag shows only after the row is refreshed.
 */
public class AttFileItemRawData extends RawData {

	private File file = null;
	private EditorController editorController = null;
	private boolean isSelected = false;

	
	
	/**
	 * @return the file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @param file
	 *            the file to set
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * @return the editorController
	 */
	public EditorController getEditorController() {
		return editorController;
	}

	/**
	 * @param editorController
	 *            the editorController to set
	 */
	public void setEditorController(EditorController editorController) {
		this.editorController = editorController;
	}

	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param isSelected
	 *            the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}


	
	
}
