package com.lenovo.mgc.downloadservice.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DefaultClientDownloadReceiver extends BroadcastReceiver {

    private DownloadChangeListener downloadChangeListener;
    
    public DefaultClientDownloadReceiver() {
    }
    
    public DefaultClientDownloadReceiver (DownloadChangeListener downloadChangeListener) {
        this.downloadChangeListener = downloadChangeListener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            int status = intent.getIntExtra("com.lenovo.mgc.download.status.intent.extra", -1);
            long downloadSize = intent.getLongExtra("com.lenovo.mgc.download.downloadSize.intent.extra", -1);
            long resourceId = intent.getLongExtra("com.lenovo.mgc.download.refId.intent.extra", -1);
            String localFilePath = intent.getStringExtra("com.lenovo.mgc.intent.fileSavePath");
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
