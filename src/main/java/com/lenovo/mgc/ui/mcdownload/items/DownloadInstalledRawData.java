/*
 * Holds the DownloadInstalledInfo for one installed-app list row, which
 * DownloadInstalledViewHolder reads back when binding that row.
 */
package com.lenovo.mgc.ui.mcdownload.items;

import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.mcdownload.model.DownloadInstalledInfo;

public class DownloadInstalledRawData extends RawData {

    private DownloadInstalledInfo DownloadInstalledInfo;

    public DownloadInstalledInfo getDownloadInstalledInfo() {
        return DownloadInstalledInfo;
    }

    public void setDownloadInstalledInfo(DownloadInstalledInfo DownloadInstalledInfo) {
        this.DownloadInstalledInfo = DownloadInstalledInfo;
    }
}
