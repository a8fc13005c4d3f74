/*
 * Event object carrying a single public edited flag, with a getter and setter.
 */
package com.lenovo.mgc.ui.editor.event;

public class EditBeginEvent {
	public boolean isEdited;

	public boolean isEdited() {
		return isEdited;
	}

	public void setEdited(boolean isEdited) {
		this.isEdited = isEdited;
	}
}
