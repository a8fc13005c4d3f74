/*
 * Event carrying one edited image file, set in the constructor and replaceable through
 * setEditedImage.
 */
package com.lenovo.mgc.events.editor;

import java.io.File;

public class AddEditedImageEvent {

	public AddEditedImageEvent(File editedImage) {
		this.editedImage = editedImage;
	}

	private File editedImage;

	public File getEditedImage() {
		return editedImage;
	}

	public void setEditedImage(File editedImage) {
		this.editedImage = editedImage;
	}

}
