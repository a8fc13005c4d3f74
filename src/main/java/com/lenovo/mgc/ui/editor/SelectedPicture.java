/*
 * A serializable record of one picture, holding its file path, an int position and whether it is
 * selected; its setters accept any value without checks.
 */
package com.lenovo.mgc.ui.editor;

import java.io.Serializable;

public class SelectedPicture implements Serializable {
	private String filePath;
	private int postion;
	private boolean isSelected;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
