/*
 * Data for one image tile in a picker: the image file, its list position, and selected and deleted
 * flags. The view holder reads these flags to decide which overlay to show. The sort id is fixed
 * at 0, and className holds the runtime class name.
 */
package com.lenovo.mgc.ui.editor.menuitems;

import com.lenovo.legc.protocolv3.IData;

import java.io.File;

public class ImageSelectorItemData implements IData {

    private static final long serialVersionUID = 1L;
    private File image;
    private int itemPosition;
    
    private boolean selected;
    /**
     * When true, the holder hides the unselected overlay regardless of the selected flag.
     */
    private boolean isDeleted = false;
    private String className = this.getClass().getName();

    @Override
    public Number getSortId() {
        return 0;
    }
    
    public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

    public File getImage() {
        return image;
    }

    public void setImage(File image) {
        this.image = image;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    @Override
    public String getClassName() {
        return className;
    }
}
