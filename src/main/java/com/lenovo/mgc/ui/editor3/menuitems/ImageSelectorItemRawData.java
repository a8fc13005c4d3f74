/*
 * Mutable row state for one image cell: the image file and the selected and deleted flags, both
 * false until set.
 */
package com.lenovo.mgc.ui.editor3.menuitems;

import com.lenovo.mgc.framework.ui.list.RawData;
import com.lenovo.mgc.ui.editor3.controller.EditorController;

import java.io.File;

/**
 * 图片选择格子的行数据：一张图片，是否选中，是否已删除
 */
public class ImageSelectorItemRawData extends RawData {

	private File image;
	private boolean selected;
	/**
	 * Independent of selected: setting one flag never clears the other.
	 */
	private boolean deleted;
	private EditorController controller;

	public File getImage() {
		return image;
	}

	public void setImage(File image) {
		this.image = image;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setController(EditorController controller) {
		this.controller = controller;
	}
}
