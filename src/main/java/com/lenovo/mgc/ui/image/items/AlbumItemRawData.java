/*
 * Holds one album entry for an album picker list: its path, display name, picture count, a
 * representative image file and a selection flag. The accessors only store and return values, with
 * no checks.
 */
package com.lenovo.mgc.ui.image.items;

import com.lenovo.mgc.framework.ui.list.RawData;

import java.io.File;

public class AlbumItemRawData extends RawData {
	private String albumPath;

	/**
	 * @return the albumPath
	 */
	public String getAlbumPath() {
		return albumPath;
	}

	/**
	 * @param albumPath
	 *            the albumPath to set
	 */
	public void setAlbumPath(String albumPath) {
		this.albumPath = albumPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Starts false until setSelected is called.
	 */
	private boolean selected;
	private String albumName;
	private int picsCount;
	private File image;

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public int getPicsCount() {
		return picsCount;
	}

	/**
	 * Stores the caller's length argument as the album's picture count.
	 */
	public void setPicsCount(int length) {
		this.picsCount = length;
	}

	public File getImage() {
		return image;
	}

	public void setImage(File image) {
		this.image = image;
	}
}
