/*
 * Event object carrying styled text to insert; the text can be replaced after construction through
 * setSs.
 */
package com.lenovo.mgc.ui.editor.event;

import android.text.SpannableString;

/**  
 * 插入表情事件
 */ 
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
