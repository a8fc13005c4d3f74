/*
 * Background thread that polls the system DownloadManager once per loadInterval for every download
 * id ResourceItemManager stores, limited to paused, running or pending downloads. Each poll builds
 * a fresh Map from download id to DownloadProgress and posts it to the Handler as a message with
 * what 4, which moves the results to the Handler's thread. No message is sent while the handler is
 * null or when nothing matched. stopLoader ends the loop.
 */
package com.lenovo.mgc.ui.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.lenovo.mgc.db.ResourceItemManager;
import com.lenovo.mgc.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceDownloadProgressLoader extends Thread {
    private DownloadManager downloadManager;
    private ResourceItemManager resourceItemManager;
    private Handler messageHandler;
    /**
     * Pause between polls, in milliseconds.
     */
    private int loadInterval = 1000;
    private boolean run = true;

    public ResourceDownloadProgressLoader(DownloadManager manager,
            ResourceItemManager rim) {
        downloadManager = manager;
        resourceItemManager = rim;

    }

    /**
     * Only clears the flag; the loop leaves at its next check, which can be up to one interval
     * later, since the sleeping thread is not interrupted.
     */
    public void stopLoader() {
        run = false;

    }

    public void setMessageHandler(Handler handler) {
        messageHandler = handler;
    }

    @Override
    public void run() {
        while (run) {
            getProgress();
            try {
                // An interrupt only cuts this sleep short; polling continues while run is true.
                Thread.sleep(loadInterval);
            } catch (InterruptedException e) {
            }
        }

    }

    private void getProgress() {
        Map<Long,DownloadProgress> progresses=new HashMap<Long,DownloadProgress>();
        List<ResourceListItem> resources = resourceItemManager
                .getAll();
        // With no stored resources the poll ends without querying or sending anything.
        if (resources == null || resources.size() <= 0) {
            return;
        }
        long [] downloadIds = new long[resources.size()];
        for (int i = 0; i < resources.size(); i++) {
            downloadIds[i] = resources.get(i).getDownloadId();
        }
        Cursor c = null;
        try {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadIds);
            // The status flags combine by OR; finished or failed downloads match none of them, so
            // their ids are absent from the map.
            q.setFilterByStatus(DownloadManager.STATUS_PAUSED
                    | DownloadManager.STATUS_RUNNING
                    | DownloadManager.STATUS_PENDING);
            c = downloadManager.query(q);
            // An empty result sends no message, so the handler keeps whatever progress it had
            // before.
            if (c == null || !c.moveToFirst()) {
                return;
            }

            int columnId = c.getColumnIndex(DownloadManager.COLUMN_ID);
            c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
            c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);
            c.getColumnIndex(DownloadManager.COLUMN_TITLE);
            c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION);
            int columnCurrentBytes = c
                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int columnTotalBytes = c
                    .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

            long id = 0;
            long currentBytes = 0;
            long totalBytes = 0;
            for (int i = 0; i < c.getCount(); i++) {
                id = c.getLong(columnId);
                currentBytes = c.getLong(columnCurrentBytes);
                totalBytes = c.getLong(columnTotalBytes);
                DownloadProgress dp = new DownloadProgress();
                dp.setDownloadId(id);
                dp.setCurrentBytes(currentBytes);
                dp.setTotalBytes(totalBytes);
                // Keyed by download id; a repeated id would replace the earlier entry.
                progresses.put(id, dp);
                c.moveToNext();
            }
            if(messageHandler != null && progresses.size()>0){
                Message msg=new Message();
                // 下载进度更新消息
                msg.what = 4;
                msg.obj=progresses;
                messageHandler.sendMessage(msg);
            }
        } catch (Exception ex) {
            Log.e("error:" + ex.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

}
