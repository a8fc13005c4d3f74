/*
 * Plain record for one photo album row, holding its name, path, picture count, cover image file
 * and a selected flag. Whatever builds the album list fills it through the setters, and
 * AlbumViewHolder reads it. As an IData it reports its runtime class name and a constant sort id.
 */
package com.lenovo.mgc.ui.image.items;

import com.lenovo.legc.protocolv3.IData;

import java.io.File;

public class AlbumItemData implements IData {
    private String albumName;
    private String albumPath;
    private int picsCount;
    private boolean selected;
    private File image;
    /**
     * Taken from the runtime class when the object is built, so a subclass reports its own name.
     */
    private String className = getClass().getName();

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getPicsCount() {
        return picsCount;
    }

    public void setPicsCount(int picsCount) {
        this.picsCount = picsCount;
    }

    public File getImage() {
        return image;
    }

    public void setImage(File image) {
        this.image = image;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public Number getSortId() {
        // Every album returns 0, so sorting by this id gives albums no order.
        return 0;
    }

}
