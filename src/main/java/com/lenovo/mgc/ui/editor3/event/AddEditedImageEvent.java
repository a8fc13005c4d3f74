/*
 * Carries a single image File for an event post; the constructor sets it and the setter can
 * replace it.
 */
package com.lenovo.mgc.ui.editor3.event;

import java.io.File;

public class AddEditedImageEvent {
    private File editedImage;

    public AddEditedImageEvent(File editedImage) {
        this.editedImage = editedImage;
    }

    public File getEditedImage() {
        return editedImage;
    }

    public void setEditedImage(File editedImage) {
        this.editedImage = editedImage;
    }


}
