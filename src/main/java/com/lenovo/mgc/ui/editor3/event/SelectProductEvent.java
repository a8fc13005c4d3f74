/*
 * Event carrying one PGroup given at construction, readable with getGroup and replaceable with
 * setGroup; a null group is stored as given.
 */
package com.lenovo.mgc.ui.editor3.event;

import com.lenovo.legc.protocolv3.group.PGroup;

public class SelectProductEvent {
    private PGroup group;
    
    

    public SelectProductEvent(PGroup group) {
        this.group = group;
    }

    public PGroup getGroup() {
        return group;
    }

    public void setGroup(PGroup group) {
        this.group = group;
    }

}
