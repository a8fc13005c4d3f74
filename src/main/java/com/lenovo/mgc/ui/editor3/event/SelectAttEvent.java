/*
 * Event carrying one attachment File given at construction; the setter can swap it later.
 */
package com.lenovo.mgc.ui.editor3.event;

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
