/*
 * Event carrying one PGroup, given in the constructor and replaceable through setGroup.
 */
package com.lenovo.mgc.events.editor;

import com.lenovo.legc.protocolv3.group.PGroup;

public class SelectProductEvent {

	public SelectProductEvent(PGroup group) {
		this.group = group;
	}

	private PGroup group;

	
	public PGroup getGroup() {
		return group;
	}

	public void setGroup(PGroup group) {
		this.group = group;
	}
	
	
}
