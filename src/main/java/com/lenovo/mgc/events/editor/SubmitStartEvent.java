/*
 * Event carrying the fully qualified name taken from a Class object.
 */
package com.lenovo.mgc.events.editor;

public class SubmitStartEvent {
	
	private String metaClassName;

	public SubmitStartEvent() {

	}
	
	public SubmitStartEvent(Class<?> javaBeanMeta){
		// A null Class leaves metaClassName null, the same as the no-argument constructor.
		if(javaBeanMeta != null){
			this.metaClassName = javaBeanMeta.getName();
		}
	}

	public String getMetaClassName() {
		return metaClassName;
	}

	public void setMetaClassName(String metaClassName) {
		this.metaClassName = metaClassName;
	}

}
