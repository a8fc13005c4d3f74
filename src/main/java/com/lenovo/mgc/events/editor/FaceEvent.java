/*
 * Event carrying one SpannableString, given at construction and replaceable through setSs.
 */
package com.lenovo.mgc.events.editor;

import android.text.SpannableString;

public class FaceEvent {
	private SpannableString ss;
	

	public FaceEvent(SpannableString ss){
		this.ss = ss;
	}
	
	public SpannableString getSs() {
		return ss;
	}

	public void setSs(SpannableString ss) {
		this.ss = ss;
	}
}
