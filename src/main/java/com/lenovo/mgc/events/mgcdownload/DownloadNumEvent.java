/*
 * Holds a single boolean flag, false by default since no constructor sets it, changed only through
 * its setter.
 */
package com.lenovo.mgc.events.mgcdownload;

public class DownloadNumEvent {
    private boolean showdownloadCount;

    public boolean isShowdownloadCount() {
        return showdownloadCount;
    }

    public void setShowdownloadCount(boolean showdownloadCount) {
        this.showdownloadCount = showdownloadCount;
    }
}
