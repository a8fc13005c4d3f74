/*
 * Serializable holder for one picture in a picker: its file path, an int position and a selected
 * flag, each with a plain getter and setter and no checks.
 */
package com.lenovo.mgc.ui.editor3;

import java.io.Serializable;

/**
 * 专用于图片显示
 */
public class SelectedPicture implements Serializable {
    private String filePath;
    private int postion;
    /**
     * Starts false until setSelected is called.
     */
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
