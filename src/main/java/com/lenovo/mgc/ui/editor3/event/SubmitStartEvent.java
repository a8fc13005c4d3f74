/*
 * Event that may name a class. The constructor taking a Class stores the name from
 * Class.getName(); a null class, like the no-argument constructor, leaves metaClassName null.
 */
package com.lenovo.mgc.ui.editor3.event;

public class SubmitStartEvent {
    private String metaClassName;

    public SubmitStartEvent() {

    }

    public SubmitStartEvent(Class<?> metaClass) {
        if (metaClass != null) {
            this.metaClassName = metaClass.getName();
        }
    }

    public String getMetaClassName() {
        return metaClassName;
    }

    public void setMetaClassName(String metaClassName) {
        this.metaClassName = metaClassName;
    }

}
