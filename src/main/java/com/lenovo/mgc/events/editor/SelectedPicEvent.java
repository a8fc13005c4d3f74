/*
 * Mutable event describing one image-selector item: its raw data, its list position and a selected
 * flag.
 */
package com.lenovo.mgc.events.editor;

import com.lenovo.mgc.ui.editor3.menuitems.ImageSelectorItemRawData;

public class SelectedPicEvent {

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ImageSelectorItemRawData getRawData() {
        return rawData;
    }

    public void setRawData(ImageSelectorItemRawData rawData) {
        this.rawData = rawData;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Only the default constructor exists, so each field holds false, null or 0 until its setter
     * is called.
     */
    private boolean isSelected;
    private ImageSelectorItemRawData rawData;
    private int position;
}
