/*
 * Same shape as SelectedPicEvent: raw data for one picture entry, its position and a selected
 * flag. All three are set through setters after the default constructor, so they start as null, 0
 * and false. isSelected is stored exactly as set and is not forced to any value.
 */
package com.lenovo.mgc.ui.editor3.event;

import com.lenovo.mgc.ui.editor3.menuitems.ImageSelectorItemRawData;

public class UnSelectedPicEvent {
    private ImageSelectorItemRawData rawData;

    private int position;

    private boolean isSelected;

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

}
