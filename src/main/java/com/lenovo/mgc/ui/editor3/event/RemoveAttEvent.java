/*
 * Event carrying one attachment File, set at construction, for a subscriber to act on.
 */
package com.lenovo.mgc.ui.editor3.event;

import java.io.File;

public class RemoveAttEvent {
    private File att;
    
    

    public RemoveAttEvent(File att) {
        this.att = att;
    }

    public File getAtt() {
        return att;
    }

    public void setAtt(File att) {
        this.att = att;
    }


}
