/*
 * Downloads one resource over HTTP into a local file, resuming from the length already recorded
 * and writing progress to the download content provider. A caller must call init before starting
 * the thread. run then sends a Range request, streams the body into a RandomAccessFile and turns
 * the way the loop ends into a status code. notifyDownloadCompleted maps that status onto a
 * provider update or delete and sends one final callback to the listener. stopDownload and
 * cancelDownload set flags that the read loop polls after each read, and every instance uses one
 * static HttpClient.
 */
package com.lenovo.mgc.service.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Process;

import com.lenovo.mgc.service.download.model.DownloadBean;
import com.lenovo.mgc.service.download.model.TransferBean;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载线程类
 */
public class DownloadThread extends Thread {

    private Context mContext;

    /**
     * Optional; every place that reports progress or completion checks it for null first.
     */
    private DownloadCallBackListener callBackListener;

    private DownloadBean downloadBean;

    /**
     * Progress threshold in bytes: the provider and listener are updated once the bytes counted
     * since the last update exceed this value.
     */
    private static int CACHE_SIZE = 8192;

    /**
     * The app's own package name, which notifyDownloadCompleted compares with the downloaded
     * package to tell a self-update apart from another app.
     */
    private String currPackagename = "";

    /**
     * Set from other threads through stopDownload; the read loop polls it, and AtomicBoolean makes
     * the new value visible across threads.
     */
    private AtomicBoolean stopDownload = new AtomicBoolean(false);

    private AtomicBoolean cancelDownload = new AtomicBoolean(false);

    /**
     * Shared by all threads, created lazily from asyncHttpClient and cleared by
     * shutdownHttpClient.
     */
    private static volatile HttpClient httpClient = null;

    /**
     * Source of the shared HttpClient; it is replaced on shutdown so that the next getHttpClient
     * call gets a fresh client.
     */
    private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**
     * Must run before start, because execute and notifyDownloadCompleted dereference mContext and
     * downloadBean without checks.
     */
    public void init(Context mContext, DownloadBean downloadBean,
            DownloadCallBackListener callBackListener) {
        this.mContext = mContext;
        this.downloadBean = downloadBean;
        this.callBackListener = callBackListener;
        this.currPackagename = mContext.getPackageName();
    }

    public void setDownloadBean(DownloadBean downloadBean) {
        this.downloadBean = downloadBean;
    }

    public DownloadBean getDownloadBean() {
        return downloadBean;
    }

    @Override
    public void run() {
        execute();
    }

    @SuppressWarnings("deprecation")
    private void execute() {
        int statusCode;
        // downLength is the absolute file offset reached so far, so it also serves as the resume
        // point and as the length reported on every exit.
        long downLength = downloadBean.getDownloadLength();
        long startPosition = downLength;
        // The Range end is inclusive. For example, a recorded length of 1000 and a total of 5000
        // give bytes=1000-4999.
        long endPosition = downloadBean.getTotalLength() - 1;
        String urlStr = downloadBean.getDownloadUrl();
        HttpResponse response = null;
        HttpClient client = getHttpClient();
        HttpGet request = null;
        InputStream inputStream = null;
        RandomAccessFile accessFile = null;
        int finalStatus = DownloadManager.STATUS_UNKNOWN_ERROR;
        int retry = 0;
        int currNetWorkStatus = downloadBean.getNetWorkStatus();
        LogHelper.d("startDownload:startDownload");
        // The 32 KB read buffer is separate from CACHE_SIZE, which only controls how often
        // progress is reported.
        byte[] buffer = new byte[32768];
        // A resource id of 0 disables the Wi-Fi-only check in the read loop's condition.
        long resourceId = Long.parseLong(downloadBean.getResourceId());

        try {
            String filePathAndFileName = downloadBean.getFilePathAndName();
            // In "rwd" mode content writes go synchronously to storage. If the file cannot be
            // opened, the FileNotFoundException handler reports a write failure, which deletes the
            // provider row.
            accessFile = new RandomAccessFile(filePathAndFileName, "rwd");
            accessFile.seek(startPosition);
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // Every path through the body ends in a break, so one run makes at most one request.
            downloadLoop: while (retry < 3) {
                request = null;
                // A file already at full length counts as a success without any request.
                if (downLength >= downloadBean.getTotalLength()) {
                    finalStatus = DownloadManager.STATUS_SUCCESSFUL;
                    break;
                }
                request = new HttpGet(urlStr);
                request.addHeader("Charset", "UTF-8");
                request.addHeader("Range", "bytes=" + startPosition + "-"
                        + endPosition);
                try {
                    // A network IOException ends the run with STATUS_NOT_ACCEPTABLE, which
                    // notifyDownloadCompleted reports as a generic failure.
                    response = client.execute(request);
                } catch (IOException e) {
                    LogHelper.e("client.execute:Exception", e);
                    finalStatus = DownloadManager.STATUS_NOT_ACCEPTABLE;
                    request.abort();
                    request = null;
                    break;
                }
                StatusLine status = response.getStatusLine();
                statusCode = status.getStatusCode();
                LogHelper.d("resourceId:" + downloadBean.getResourceId()
                        + ",statusCode:" + statusCode);
                // Server errors collapse into three codes: 500 and 503 become 500, 403 and 404
                // become 404, and 308 and 401 become 308; any other status except 200 and 206
                // becomes 491.
                if (statusCode == 500 || statusCode == 503) {
                    finalStatus = DownloadManager.STATUS_SERVICE_UNAVAILABLE;

                    request.abort();
                    request = null;
                    break;
                } else if (statusCode == 403 || statusCode == 404) {
                    finalStatus = DownloadManager.STATUS_RUNNING_STOP_FOR_PAGE_NOT_FOUND;
                    request.abort();
                    request = null;
                    break;
                } else if (statusCode == 308 || statusCode == 401) {
                    finalStatus = DownloadManager.STATUS_RUNNING_STOP_FOR_CLIENTID_EXPIRED;
                    request.abort();
                    request = null;
                    break;
                }

                else if (statusCode == 206 || statusCode == 200)
                {
                    // A 200 reply means the server ignored the Range and sent the whole file. For
                    // example, a resume at 1000 that gets 200 rewinds the file and the counter to
                    // 0 and overwrites from the start.
                    if (statusCode == 200 && startPosition > 0) {
                        // 服务器返回完整内容，从文件开头重新写入
                        accessFile.seek(0);
                        downLength = 0;
                    }
                    try {
                        inputStream = response.getEntity().getContent();
                    } catch (Exception e) {
                        LogHelper.e(" entity.getContent();error:", e);

                        finalStatus = DownloadManager.STATUS_HTTP_DATA_ERROR;
                        request.abort();
                        request = null;
                        break;
                    }
                    if (inputStream == null) {
                        LogHelper.e("inputStream is null");
                        finalStatus = DownloadManager.STATUS_HTTP_DATA_ERROR;
                        request.abort();
                        request = null;
                        break;
                    }

                    int bufferLength;
                    int len = 0;
                    ContentResolver resolver = mContext.getContentResolver();
                    Uri idUri = DownloadManager.getIdUri(downloadBean
                            .getDownloadId());
                    do {
                        bufferLength = inputStream.read(buffer, 0,
                                buffer.length);
                        // End of stream before the total length counts as a data error. A complete
                        // body never reaches this check, because the total-length check below
                        // exits first.
                        if (bufferLength < 0) {
                            LogHelper.e("inputStream ended early");
                            finalStatus = DownloadManager.STATUS_HTTP_DATA_ERROR;
                            request.abort();
                            request = null;
                            break downloadLoop;
                        }
                        if (bufferLength > 0) {
                            accessFile.write(buffer, 0, bufferLength);
                            downLength += bufferLength;
                            // len counts the bytes since the last report. With full 32768-byte
                            // reads, the first read only adds to len; the second finds 32768 >
                            // 8192, reports and resets len without adding; so progress goes out
                            // about every 64 KB.
                            if (len > CACHE_SIZE) {
                                // 累计数据超过CACHE_SIZE个字节时写入数据库 提示进度
                                len = 0;
                                ContentValues values = new ContentValues();
                                values.put(DownloadManager.COLUMN_DOWNLOAD_LENGTH,
                                        downLength);
                                // Only the length column is written here; the status column is
                                // left unchanged until notifyDownloadCompleted.
                                resolver.update(idUri, values, null, null);
                                if (callBackListener != null) {
                                    TransferBean transferBean = new TransferBean();
                                    transferBean.setCurrDownloadSize(downLength);
                                    transferBean.setResourceId(downloadBean
                                            .getResourceId());
                                    transferBean.setDownloadType(downloadBean
                                            .getDownloadType());
                                    transferBean
                                            .setDownloadStatus(DownloadManager.STATUS_RUNNING);
                                    transferBean.setDownloadId(downloadBean
                                            .getDownloadId());
                                    callBackListener.onDownloadCallBack(transferBean);
                                }
                            } else {
                                len += bufferLength;
                            }
                        }
                        // 当下载的文件大小等于文件本身大小时表示此时已经下载好了
                        if (downLength >= downloadBean.getTotalLength()) {
                            finalStatus = DownloadManager.STATUS_SUCCESSFUL;
                            // Pauses 900 ms before the final status is reported. An interrupt here
                            // is caught by the generic handler and reported as an unknown error.
                            Thread.sleep(900); // 延迟0.9后刷新
                            request.abort();
                            request = null;
                            break downloadLoop;
                        }

                        // 用户点击了取消下载 也就是删除，从数据库也删除好了
                        if (cancelDownload.get()) {
                            LogHelper.d("Thread cancelDownload");
                            finalStatus = DownloadManager.STATUS_CANCEL;
                            request.abort();
                            request = null;
                            break downloadLoop;
                        }

                        // 暂停下载
                        if (stopDownload.get()) {
                            LogHelper.d("Thread stopDownload");
                            finalStatus = DownloadManager.STATUS_PAUSED;
                            request.abort();
                            request = null;
                            break downloadLoop;
                        }
                    } while (resourceId == 0
                            || DownloadUtils.getWifiConnState().get()
                            || currNetWorkStatus != 1);
                    // 仅限WIFI下载的资源在非WIFI网络下停止，等待WIFI
                    finalStatus = DownloadManager.STATUS_WIFI_DOWNLOAD;
                    request.abort();
                    request = null;
                    break;
                } else {
                    finalStatus = DownloadManager.STATUS_UNKNOWN_ERROR;
                    request.abort();
                    request = null;
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            LogHelper.e("FileNotFoundException:", e);

            finalStatus = DownloadManager.STATUS_WRITE_FILE_FAILURE; // 写文件失败
        } catch (Exception e) {
            LogHelper.e("error:", e);
            finalStatus = DownloadManager.STATUS_UNKNOWN_ERROR;
        } finally {
            // The finally block runs on every exit, so streams are closed and the listener is
            // notified exactly once per run. Idle connections are trimmed, but the shared client
            // is not shut down, because other threads may be using it.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (accessFile != null) {
                    accessFile.close();
                }
                closeIdleHttpClient();
            } catch (Exception ex) {
            }
            notifyDownloadCompleted(finalStatus, downLength);
        }
    }

    /**
     * 下载完成
     * 
     * @param finalStatus
     * @param downLenght
     */
    public void notifyDownloadCompleted(int finalStatus, long downLenght) {
        // The bean is filled from downloadBean plus the final length, and its status may be
        // rewritten below before it goes to the listener.
        ContentResolver resolver = mContext.getContentResolver();
        Uri idUri = DownloadManager.getIdUri(downloadBean.getDownloadId());
        TransferBean transferBean = new TransferBean();
        transferBean.setCurrDownloadSize(downLenght);
        transferBean.setAppName(downloadBean.getAppName());
        transferBean.setResourceId(downloadBean.getResourceId());
        transferBean.setDownloadId(downloadBean.getDownloadId());
        transferBean.setDownloadStatus(finalStatus);
        transferBean.setLocalFileName(downloadBean.getFileName());
        transferBean.setLocalFilePath(downloadBean.getFilePath());
        transferBean.setDownloadType(downloadBean.getDownloadType());
        transferBean.setPackageName(downloadBean.getPackageName());
        transferBean.setVersionCode(downloadBean.getVersionCode());
        transferBean.setVersionName(downloadBean.getVersionName());
        // On success, an upgrade row is deleted. An app row is kept as SUCCESSFUL when the package
        // is this app's own, and otherwise as AUTO_INSTALLING in both the row and the callback.
        if (finalStatus == DownloadManager.STATUS_SUCCESSFUL) {
            if (downloadBean.getDownloadType() == DownloadManager.DOWNLOAD_TYPE_UPGRADE) {
                resolver.delete(idUri, null, null);
            } else {
                ContentValues values = new ContentValues();
                if (currPackagename.equals(transferBean.getPackageName())) {
                    values.put(DownloadManager.COLUMN_DOWNLOAD_STATUS,
                            DownloadManager.STATUS_SUCCESSFUL);
                } else {
                    transferBean
                            .setDownloadStatus(DownloadManager.STATUS_AUTO_INSTALLING);
                    values.put(DownloadManager.COLUMN_DOWNLOAD_STATUS,
                            DownloadManager.STATUS_AUTO_INSTALLING);
                }
                values.put(DownloadManager.COLUMN_DOWNLOAD_LENGTH, downLenght);
                resolver.update(idUri, values, null, null);
            }
        } else if (finalStatus == DownloadManager.STATUS_PAUSED) {
            ContentValues values = new ContentValues();
            values.put(DownloadManager.COLUMN_DOWNLOAD_STATUS, finalStatus);
            values.put(DownloadManager.COLUMN_DOWNLOAD_LENGTH, downLenght);
            resolver.update(idUri, values, null, null);
        } else if (finalStatus == DownloadManager.STATUS_WIFI_DOWNLOAD) {
            ContentValues values = new ContentValues();
            values.put(DownloadManager.COLUMN_DOWNLOAD_STATUS,
                    DownloadManager.STATUS_PAUSED);
            values.put(DownloadManager.COLUMN_DOWNLOAD_LENGTH, downLenght);
            resolver.update(idUri, values, null, null);
        } else if (finalStatus == DownloadManager.STATUS_CANCEL) {
            resolver.delete(idUri, null, null);
            File file = new File(transferBean.getFilePathAndName());
            if (file.exists()) {
                file.delete();
            }
        } else if (finalStatus == DownloadManager.STATUS_WRITE_FILE_FAILURE) {
            resolver.delete(idUri, null, null);
        } else {
            ContentValues values = new ContentValues();
            values.put(DownloadManager.COLUMN_DOWNLOAD_STATUS,
                    DownloadManager.STATUS_PAUSED);
            values.put(DownloadManager.COLUMN_DOWNLOAD_LENGTH, downLenght);
            resolver.update(idUri, values, null, null);
            transferBean
                    .setDownloadStatus(DownloadManager.STATUS_DOWNLOAD_FAILURE);
        }
        if (callBackListener != null) {
            callBackListener.onDownloadCallBack(transferBean);
        }
    }

    /**
     * Double-checked locking on the volatile field means that only the first caller creates the
     * client, even when several threads call this at once.
     */
    public static HttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (DownloadThread.class) {
                if (httpClient == null) {
                    httpClient = asyncHttpClient.getHttpClient();
                }
            }
        }
        return httpClient;
    }

    /**
     * Closes only expired connections and those idle for more than 60 seconds, so the client stays
     * usable. Errors are logged and never thrown.
     */
    public static void closeIdleHttpClient() {
        try {
            if (httpClient != null) {
                // 关闭已过期的连接
                httpClient.getConnectionManager().closeExpiredConnections();
                // 关闭任何空闲时间超过了给定的时间类型值的连接。
                httpClient.getConnectionManager().closeIdleConnections(60,
                        TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            LogHelper.e("closeIdleHttpClient->error:" + e);
        }
    }

    /**
     * Shutting down the connection manager closes all of its connections, whether in use or not.
     * The field is then cleared so that the next getHttpClient builds a new client.
     */
    public static void shutdownHttpClient() {
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
            asyncHttpClient = new AsyncHttpClient();
        }
    }

    /**
     * The flag is seen only after the current read returns, so a read that is blocked delays the
     * pause until data or an error arrives.
     */
    public synchronized void stopDownload() {
        this.stopDownload.set(true);
    }

    public synchronized void cancelDownload() {
        this.cancelDownload.set(true);
    }

}
