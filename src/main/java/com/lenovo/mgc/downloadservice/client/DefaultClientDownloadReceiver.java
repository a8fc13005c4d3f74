/*
 * Turns download broadcasts into ResponseDownloadBroadcastData and hands them to the
 * DownloadChangeListener given at construction. onReceive first reads status, size, resource id
 * and file path from separate Intent extras. A serialized TransferBean, when one is attached,
 * overrides all four values. The listener is then called once per broadcast.
 */
package com.lenovo.mgc.downloadservice.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.mgc.service.download.model.TransferBean;

public class DefaultClientDownloadReceiver extends BroadcastReceiver {

    private DownloadChangeListener downloadChangeListener;
    
    /**
     * Leaves the listener null, so broadcasts are parsed but no one is told.
     */
    public DefaultClientDownloadReceiver() {
    }
    
    public DefaultClientDownloadReceiver (DownloadChangeListener downloadChangeListener) {
        this.downloadChangeListener = downloadChangeListener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Each extra falls back to -1 (or null for the path) when it is absent; these values
            // are used only when no TransferBean is attached.
            int status = intent.getIntExtra("com.lenovo.mgc.download.status.intent.extra", -1);
            long downloadSize = intent.getLongExtra("com.lenovo.mgc.download.downloadSize.intent.extra", -1);
            long resourceId = intent.getLongExtra("com.lenovo.mgc.download.refId.intent.extra", -1);
            String localFilePath = intent.getStringExtra("com.lenovo.mgc.intent.fileSavePath");
            // 下载服务把状态放在transfer_bean里发出
            TransferBean transferBean = (TransferBean) intent.getSerializableExtra("transfer_bean");
            if (transferBean != null) {
                status = transferBean.getDownloadStatus();
                downloadSize = transferBean.getCurrDownloadSize();
                // The bean keeps the id as a string, so a non-numeric id makes parseLong throw
                // NumberFormatException and the listener is not called.
                resourceId = Long.parseLong(transferBean.getResourceId());
                localFilePath = transferBean.getFilePathAndName();
            }
            ResponseDownloadBroadcastData responseDownloadBroadcastData = new ResponseDownloadBroadcastData();
            responseDownloadBroadcastData.localFilePath = localFilePath;
            responseDownloadBroadcastData.status = status;
            responseDownloadBroadcastData.downloadSize = downloadSize;
            responseDownloadBroadcastData.resourceId = resourceId;
            if (downloadChangeListener != null)
                downloadChangeListener.onReceive(responseDownloadBroadcastData);
        }
    }

}
