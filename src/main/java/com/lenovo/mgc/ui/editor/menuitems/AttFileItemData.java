/*
 * Bean that carries one attachment File, the EditorController that handles it and a selection
 * flag. Through IData it reports sort id 0 and its runtime class name.
 */
package com.lenovo.mgc.ui.editor.menuitems;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.ui.editor.controller.EditorController;

import java.io.File;

/**
 * Row data for one attachment file. The holder reads isSelected to pick the selector icon. Its sort
 * id is always 0.
 */
public class AttFileItemData implements IData {

	private static final long serialVersionUID = 1L;
	private File file = null;
	private EditorController editorController = null;
	/**
	 * Starts false; nothing in this class changes it except setSelected.
	 */
	private boolean isSelected = false;
	/**
	 * Taken from the runtime class, so a subclass reports its own name rather than this class's.
	 */
	private String className = this.getClass().getName();

	@Override
	public Number getSortId() {
		return 0;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public EditorController getEditorController() {
		return editorController;
	}

	public void setEditorController(EditorController editorController) {
		this.editorController = editorController;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String getClassName() {
		return className;
	}

}
