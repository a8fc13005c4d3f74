/*
 * Field-less event whose subscribers react to its type alone.
 */
package com.lenovo.mgc.events.editor;

public class SubmitFinishEvent {

	public SubmitFinishEvent(){
		
	}
}
