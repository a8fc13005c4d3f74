/*
 * Wraps one McDownloadInfo as a list row item, so the download history and ignore view holders can
 * read it back when binding a row.
 */
package com.lenovo.mgc.ui.mcdownload.items;

import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;

public class DownloadContentRawData extends RawData {

    private McDownloadInfo mcDownloadInfo;

    public McDownloadInfo getMcDownloadInfo() {
        return mcDownloadInfo;
    }

    public void setMcDownloadInfo(McDownloadInfo mcDownloadInfo) {
        this.mcDownloadInfo = mcDownloadInfo;
    }
}
