/*
 * Carries one edited flag, false until set, also exposed as a public field.
 */
package com.lenovo.mgc.events.editor;

public class EditBeginEvent {
    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

    public boolean isEdited;
}
