/*
 * Event describing one picture-list entry: its raw data, its position and a selected flag. It has
 * only the default constructor, so rawData starts null, position 0 and isSelected false until the
 * setters fill them. No check ties the three values together.
 */
package com.lenovo.mgc.ui.editor3.event;

import com.lenovo.mgc.ui.editor3.menuitems.ImageSelectorItemRawData;

public class SelectedPicEvent {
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
