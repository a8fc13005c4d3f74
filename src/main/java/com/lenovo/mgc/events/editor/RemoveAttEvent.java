/*
 * Event carrying one attachment file, given in the constructor.
 */
package com.lenovo.mgc.events.editor;

import java.io.File;

public class RemoveAttEvent {

	public RemoveAttEvent(File att){
		this.att = att;
	}
	
	private File att;

	public File getAtt() {
		return att;
	}

	public void setAtt(File att) {
		this.att = att;
	}
}
