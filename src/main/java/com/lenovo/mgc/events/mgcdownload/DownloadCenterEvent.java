/*
 * Wraps a McDownloadInfo fixed at construction together with an int install status that starts at
 * zero and is assigned afterwards through setInstallStatus.
 */
package com.lenovo.mgc.events.mgcdownload;

import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;

public class DownloadCenterEvent {
    private McDownloadInfo mcDownloadInfo;
    private int installStatus;

    public DownloadCenterEvent(McDownloadInfo mcDownloadInfo) {
        this.mcDownloadInfo = mcDownloadInfo;
    }

    public McDownloadInfo getMcDownloadInfo() {
        return mcDownloadInfo;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public int getInstallStatus() {
        return installStatus;
    }
}
