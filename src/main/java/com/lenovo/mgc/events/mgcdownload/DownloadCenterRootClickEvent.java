/*
 * Pairs a McDownloadInfo with an Android View, both set once by the constructor and exposed only
 * through getters, so neither reference can be swapped afterwards.
 */
package com.lenovo.mgc.events.mgcdownload;

import android.view.View;

import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;

public class DownloadCenterRootClickEvent {
    private McDownloadInfo mcDownloadInfo;
    private View view;

    public DownloadCenterRootClickEvent(McDownloadInfo mcDownloadInfo,View view) {
        this.mcDownloadInfo = mcDownloadInfo;
        this.view = view;
    }

    public McDownloadInfo getMcDownloadInfo() {
        return mcDownloadInfo;
    }

    public View getView() {
        return view;
    }
}
