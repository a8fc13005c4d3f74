/*
 * Event object holding one boolean flag, read and written only through its getter and setter.
 */
package com.lenovo.mgc.ui.editor.event;

public class FaceDeleteEvent {
	private boolean isSingleNumber;

	public boolean isSingleNumber() {
		return isSingleNumber;
	}

	public void setSingleNumber(boolean isSingleNumber) {
		this.isSingleNumber = isSingleNumber;
	}

}
