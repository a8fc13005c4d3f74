/*
 * Holds a DownloadInstalledInfo supplied at construction and an install status int that the
 * constructor leaves at its default of zero.
 */
package com.lenovo.mgc.events.mgcdownload;

import com.lenovo.mgc.ui.mcdownload.model.DownloadInstalledInfo;

public class DownloadInstalledEvent {
    private DownloadInstalledInfo downloadInstalledInfo;
    /**
     * Remains 0 until setInstallStatus assigns a value.
     */
    private int installStatus;

    public DownloadInstalledEvent(DownloadInstalledInfo downloadInstalledInfo) {
        this.downloadInstalledInfo = downloadInstalledInfo;
    }

    public DownloadInstalledInfo getDownloadInstalledInfo() {
        return downloadInstalledInfo;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public int getInstallStatus() {
        return installStatus;
    }
}
