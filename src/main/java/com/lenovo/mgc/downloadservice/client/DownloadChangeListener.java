/*
 * Callback through which DefaultClientDownloadReceiver delivers each parsed download broadcast.
 */
package com.lenovo.mgc.downloadservice.client;

public interface DownloadChangeListener {
    public void onReceive(ResponseDownloadBroadcastData responseDownloadBroadcastData);
}
