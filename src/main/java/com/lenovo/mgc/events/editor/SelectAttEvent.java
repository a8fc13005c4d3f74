/*
 * Event carrying one attachment file, given in the constructor.
 */
package com.lenovo.mgc.events.editor;

import java.io.File;

public class SelectAttEvent {
	
	private File att;

	public SelectAttEvent(File att) {
		this.att = att;
	}
	
	public File getAtt() {
		return att;
	}

	public void setAtt(File att) {
		this.att = att;
	}
}
