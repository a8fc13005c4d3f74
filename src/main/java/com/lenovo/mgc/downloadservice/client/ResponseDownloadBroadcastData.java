/*
 * Plain mutable holder for one broadcast's resource id, downloaded size, file path and status.
 */
package com.lenovo.mgc.downloadservice.client;

public class ResponseDownloadBroadcastData {
    public long resourceId;
    public long downloadSize;
    public String localFilePath;
    public int status;
}
