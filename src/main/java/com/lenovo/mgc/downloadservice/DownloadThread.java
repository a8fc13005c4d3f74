/*
 * Downloads one file over HTTP into local storage, resuming from the byte count already saved, and
 * reports progress and the outcome through a content provider row and a listener. init must be
 * called before start, since run reads the context, bean, listener and setting it stores. run
 * builds the target path, then execute sends a ranged GET on a shared static client and copies the
 * body into a RandomAccessFile. Each exit path of execute sets an integer status, and its finally
 * block passes that status to notifyDownloadCompleted, which maps it to a stored download_status
 * and a BeanData for the listener. stopDownload and cancelDownload only set flags that the copy
 * loop checks between chunks.
 */
package com.lenovo.mgc.downloadservice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.SettingPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DownloadThread extends Thread{
    
    private DownloadBean downloadBean;
    private Context mContext;
    /**
     * Created lazily by getHttpClient and shared by every DownloadThread; volatile so the
     * double-checked lock there publishes a fully configured client.
     */
    private static volatile AndroidHttpClient httpClient = null;
    // 停止下载的标识
    private AtomicBoolean stopDownload = new AtomicBoolean(false);
    /**
     * Set by cancelDownload and checked after each chunk; it leads to status 7, which deletes the
     * provider row instead of keeping partial progress.
     */
    private AtomicBoolean cancelDownload = new AtomicBoolean(false);
    
    /**
     * Built in run and later handed to the listener in BeanData.
     */
    private String filePathAndFileName;
   
    private DownloadStatusCallBackListener callBackListener;

    /**
     * When true, any transfer with a nonzero resource id ends with status 13 as soon as the Wi-Fi
     * state reads as disconnected.
     */
    private boolean iswifiDownload = true;

    /**
     * The settings object is only read here and not kept, so changing the Wi-Fi-only setting later
     * does not affect a thread that is already initialised.
     */
    public void init(Context mContext, DownloadBean downloadBean, DownloadStatusCallBackListener callBackListener, SettingPreferences mSettingPreferences) {
        this.mContext = mContext;
        this.downloadBean = downloadBean;
        this.callBackListener = callBackListener;
        iswifiDownload = mSettingPreferences.getValue(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY);
    }

    public void setDownloadBean(DownloadBean downloadBean) {
        this.downloadBean = downloadBean;
    }

    public DownloadBean getDownloadBean() {
        return downloadBean;
    }

    @Override
    public void run() {
        // Joined with the platform separator, e.g. path /sdcard/dl and name a.apk give
        // /sdcard/dl/a.apk.
        filePathAndFileName = downloadBean.getFilePath() + File.separator
                + downloadBean.getFileName();
        execute();
    }
    /**
     * 执行下载、断点续传（当前只支持http协议）
     */
    private void execute() {
        // Kept if an exception escapes before any branch assigns a more specific status.
        int status = 491;
        Log.d("startDownload:startDownload");
        String sessionid = LegcContextProxy.getLegcContext(mContext).getSessionId();
        String modle = "-1";
        try {
            modle = Build.MODEL;
            modle = URLEncoder.encode(modle, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Session id and model are joined with '&' and no '?', then sent as query parameters.
        String url = downloadBean.getDownloadUrl() + "&sessionId=" + sessionid
                + "&" + "model" + "=" + modle;
        
        // 型号编码后 URL 仍不合法时退回 model=-1
        try {
            // HttpGet throws IllegalArgumentException on an unparsable URI, so this throwaway
            // instance only tests the URL before the real request is built.
            new HttpGet(url);
        } catch (Exception e) {
            url = downloadBean.getDownloadUrl() + "&sessionId=" + sessionid
                    + "&" + "model" + "=-1";
        }
        Log.d("downloadUrl:" + url);
        HttpGet request = new HttpGet(url);
        request.addHeader("Charset", "UTF-8");
        HttpResponse response = null;
        InputStream inputStream = null;
        RandomAccessFile accessFile = null;
        long startPosition = 0;
        long endPosition = 0;
        // Resume offset from earlier runs: with 1000 bytes saved of 5000, the header becomes
        // bytes=1000-4999, because the last byte index is total minus one.
        startPosition = downloadBean.getDownloadLength();
        endPosition = downloadBean.getTotalBytes() - 1;
        // Counts bytes on disk, starting from the resume offset; this value is what gets stored
        // and reported at the end.
        long downLength = startPosition;
        Log.d("startPosition:" +startPosition);
        Log.d("endPosition:" +endPosition);
        request.addHeader("Range", "bytes=" + startPosition + "-" + endPosition);

        AndroidHttpClient client = getHttpClient();
        // A resource id of 0 exempts the transfer from the Wi-Fi check, and on success its
        // provider row is deleted rather than updated.
        long resourceId = Long.parseLong(downloadBean.getResourceId());
        byte[] buf = new byte[1024 * 32];
        int tryTimes = 0;
        try {
            // Mode "rwd" writes file content synchronously to storage on every write; a
            // FileNotFoundException here becomes status 9, which deletes the row.
            accessFile = new RandomAccessFile(filePathAndFileName, "rwd");
            accessFile.seek(startPosition);
            // 下载线程使用后台优先级
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // Every path through this body ends in break, so it runs at most once.
            while (tryTimes < 3) {
                if(resourceId != 0 && iswifiDownload && !DownloadUtils.getWifiConnState().get()){
                    //如果不是wifi情况 断网的处理
                    status = 13;
                    request.abort();
                    break;
                } else if (downLength >= downloadBean.getTotalBytes()) {
                    status = 3;
                    break;
                }
                
                try {
                    // A network failure here gives status 406, which notifyDownloadCompleted
                    // handles in its default branch (stored as 2, reported as 10).
                    response = client.execute(request);
                }catch (IOException ioEx) {
                    Log.e("client.execute:Exception", ioEx);
                    status = 406;
                    request.abort();
                    break;
                }

                // Status mapping: 503 or 500 gives 500, 404 or 403 gives 404, 308 or 401 gives
                // 308, and any code other than 200 or 206 gives 491; all of these reach the
                // default branch of notifyDownloadCompleted.
                int hpptCode = response.getStatusLine().getStatusCode();
                Log.d("resourceId:" + downloadBean.getResourceId() + ",statusCode:" + hpptCode);
                if (hpptCode == HttpURLConnection.HTTP_UNAVAILABLE // 503
                        || hpptCode == HttpURLConnection.HTTP_INTERNAL_ERROR) { // 500
                    status = 500;
                    request.abort();
                    break;
                } else if (hpptCode == HttpURLConnection.HTTP_NOT_FOUND // 404
                        || hpptCode == HttpURLConnection.HTTP_FORBIDDEN) { // 403
                    status = 404;
                    request.abort();
                    break;
                } else if (hpptCode == 308
                        || hpptCode == HttpURLConnection.HTTP_UNAUTHORIZED) { // 401
                    status = 308;
                    request.abort();
                    break;
                } else if (hpptCode != HttpURLConnection.HTTP_PARTIAL
                        && hpptCode != HttpURLConnection.HTTP_OK) {
                    status = 491;
                    request.abort();
                    break;
                }
                
                // Without this reset, a full body written at the resume offset would shift every
                // byte, e.g. resuming at 1000 would place byte 0 of the file at position 1000.
                if (hpptCode == HttpURLConnection.HTTP_OK && startPosition > 0) {
                    // A 200 reply carries the whole body, so writing restarts at the beginning.
                    accessFile.seek(0);
                    downLength = 0;
                }
                try {
                    inputStream = response.getEntity().getContent();
                }catch (Exception e) {
                    Log.e(" entity.getContent();error:", e);
                    status = 495;
                    request.abort();
                    break;
                }
                
                if (inputStream == null) {
                    Log.e("inputStream is null");
                    status = 495;
                    request.abort();
                    break;
                }
                
                int bufLength = 0;
                // Bytes read since the last progress write; with full 32 KB reads the first chunk
                // only accumulates, and the next one pushes the total past 8192, so progress is
                // written every second chunk.
                int sleep = 0;
                
                ContentValues values = null;
                ContentResolver resolver = mContext.getContentResolver();
                Uri uri = DownloadManager.getIdUri(downloadBean.getId());
                while (true) {
                    // Blocks until data arrives; -1 means the server closed the stream.
                    bufLength = inputStream.read(buf, 0, buf.length);
                    // Reached only when the stream ends before the total is counted, since the
                    // chunk carrying the final bytes already exits through the completion check
                    // below.
                    if (bufLength < 0) {
                        status = 491;
                        request.abort();
                        break;
                    }
                    if (bufLength > 0) {
                        accessFile.write(buf, 0, bufLength);
                        downLength += bufLength;
                        if (sleep > 8192) {
                            values = new ContentValues();
                            values.put("download_length", downLength);
                            resolver.update(uri, values, null, null);
                            if (callBackListener != null) {
                                callBackListener.onDownloadSize(downloadBean.getId(), resourceId, downLength);
                            }
                            sleep = 0;
                        } else {
                            sleep += bufLength;
                        }
                   
                    }
                    // Completion is judged by byte count against the bean's total, not by end of
                    // stream; the thread pauses 900 ms before reporting status 3.
                    if (downLength >= downloadBean.getTotalBytes()) {
                        Thread.sleep(900);
                        status = 3;
                        request.abort();
                        break;
                    }
                    // Checked before the stop flag, so when both are set the download is cancelled
                    // and its row is deleted.
                    if (cancelDownload.get()) {
                        Log.d("Thread cancelDownload");
                        status = 7;
                        request.abort();
                        break;
                    }
                    if (stopDownload.get()) {
                        Log.d("Thread stopDownload");
                        status = 2;
                        request.abort();
                        break;
                    }
                   
                    // The Wi-Fi state is checked again after every chunk, so losing Wi-Fi stops
                    // within one read.
                    if(resourceId != 0 && iswifiDownload && !DownloadUtils.getWifiConnState().get()){
                        //如果不是wifi情况 断网的处理
                        status = 13;
                        request.abort();
                        break;
                    }
                }
                break;
            }

        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException:", e);
            status = 9;
        } catch (Exception e) {
            Log.e("error:", e);
            status = 491;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (accessFile != null) {
                    accessFile.close();
                }
                // Only trims pooled connections; the shared client stays usable for other threads.
                closeIdleHttpClient();
            } catch (Exception e) {

            }
            notifyDownloadCompleted(status, downLength);
        }
    }
    
    /**
     * 文件下载完成、用户取消、空间不足后回调
     * @param status
     */
    public void notifyDownloadCompleted(int status, long downLength) {
        ContentValues values = null;
        ContentResolver resolver = mContext.getContentResolver();
        // The same row URI that execute updates with progress.
        Uri uri = DownloadManager.getIdUri(downloadBean.getId());
        Log.d("uri:"+uri);
        BeanData bean = new BeanData();
        bean.downloadLen = downLength;
        Log.d("downLength:"+ downLength);
        bean.id = downloadBean.getId();
        bean.filePathAndName = filePathAndFileName;
        bean.resourceId = Long.parseLong(downloadBean.getResourceId());
        bean.appName = downloadBean.getAppName();
        bean.versionCode = downloadBean.getVersionCode();
        bean.versionName = downloadBean.getVersionName();
        bean.packageName = downloadBean.getPackageName();
        long resourceId = Long.parseLong(downloadBean.getResourceId());
        if (status == 3) {
            // A completed download with a nonzero id whose package is not the fixed package name
            // is stored and reported as 6 instead of 3.
            if(resourceId != 0 && !"com.lenovo.mgc".equals(bean.packageName)){
                values = new ContentValues();
                values.put("download_status", 6);
                values.put("download_length", downLength);
                resolver.update(uri, values, null, null);
                bean.status = 6;
                if (callBackListener != null) {
                    callBackListener.onDownloadExeStatus(bean);
                }
            } else {
                // A resource id of 0 has its row removed on completion, while the listener still
                // receives status 3.
                if(resourceId == 0){
                    resolver.delete(uri, null, null);
                } else {
                    values = new ContentValues();
                    values.put("download_status",status);
                    values.put("download_length", downLength);
                    resolver.update(uri, values, null, null);
                }
                bean.status = 3;
                if (callBackListener != null) {
                    callBackListener.onDownloadExeStatus(bean);
                }
            }
        } else if (status == 2) {
            values = new ContentValues();
            values.put("download_status",status);
            values.put("download_length", downLength);
            resolver.update(uri, values, null, null);
            bean.status = status;
            if (callBackListener != null) {
                callBackListener.onDownloadExeStatus(bean);
            }
        } else if (status == 13) {
            values = new ContentValues();
            // Stored as 2 so the row looks like a normal stop, while the listener gets 13 and can
            // tell a Wi-Fi stop apart from a user stop.
            values.put("download_status",2);
            values.put("download_length", downLength);
            resolver.update(uri, values, null, null);
            bean.status = status;
            if (callBackListener != null) {
                callBackListener.onDownloadExeStatus(bean);
            }
        } else if (status == 7) {
            resolver.delete(uri, null, null);
            bean.status = status;
            if (callBackListener != null) {
                callBackListener.onDownloadExeStatus(bean);
            }
        } else if (status == 9) {
            resolver.delete(uri, null, null);
            bean.status = status;
            if (callBackListener != null) {
                callBackListener.onDownloadExeStatus(bean);
            }
        } else {
            // Network, HTTP and stream errors land here; the row keeps its byte count as status 2,
            // so a later run can resume from it.
            values = new ContentValues();
            values.put("download_status",2);
            values.put("download_length", downLength);
            resolver.update(uri, values, null, null);
            bean.status = 10;
            if (callBackListener != null) {
                callBackListener.onDownloadExeStatus(bean);
            }
        }
    }
    
    /**
     * Double-checked locking: the unsynchronized test skips the lock once the client exists, and
     * the second test stops two threads from both building one.
     */
    public static AndroidHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (DownloadThread.class) {
                if (httpClient == null) {
                    httpClient = AndroidHttpClient.newInstance("LDownloadManager");
                    // Close the HttpClient print the curl command printing
                    httpClient.disableCurlLogging();
                    HttpParams param = httpClient.getParams();
                    // With redirects off, 3xx replies reach the status mapping in execute
                    // directly; e.g. a 302 becomes status 491.
                    HttpClientParams.setRedirecting(param, false);
                    HttpConnectionParams.setSocketBufferSize(param,
                            32768);
                    HttpProtocolParams.setUseExpectContinue(param, true);
                    HttpConnectionParams.setStaleCheckingEnabled(param, false);
                    HttpConnectionParams.setTcpNoDelay(param, true);
                }
            }
        }
        return httpClient;
    }

    /**
     * Closes expired connections and those idle over 60 seconds without shutting the client down;
     * any error is logged and ignored.
     */
    public static void closeIdleHttpClient() {
        try {
            if (httpClient != null) {
                httpClient.getConnectionManager().closeExpiredConnections();
                httpClient.getConnectionManager().closeIdleConnections(60, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            Log.e("closeIdleHttpClient->error:"+e);
        }
        
    }
    
    /**
     * After shutdown the field is cleared, so the next getHttpClient call builds a fresh client.
     */
    public static void shutdownHttpClient() {
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }
    /**
     * 停止下载
     */
    public synchronized void stopDownload() {
        stopDownload.set(true);
    }
    public synchronized void cancelDownload() {
        cancelDownload.set(true);
        
    }


}
