/*
 * Background loader that reports progress for downloads that have not finished. It reads every
 * saved resource record through ResourceItemManager and queries the system DownloadManager for
 * those download ids, limited to running, pending or paused status. For each returned row it
 * builds a DownloadProgress holding the id, the bytes so far and the total bytes, plus the
 * resourceId of the matching record. Each start of loading triggers a fresh query.
 */
package com.lenovo.mgc.ui.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.lenovo.mgc.db.ResourceItemManager;
import com.lenovo.mgc.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class DownloadProgressLoader extends AsyncTaskLoader<List<DownloadProgress>> {

	private ResourceItemManager downloadHistoryManager;
	 
	private DownloadManager downloadManager;
	
	public DownloadProgressLoader(Context context, ResourceItemManager downloadHistoryManager) {
		super(context);
		this.downloadHistoryManager = downloadHistoryManager;
		this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// Runs a new background query on every start rather than delivering an earlier result.
		onForceLoad();
	}

	@Override
	public List<DownloadProgress> loadInBackground() {
		List<DownloadProgress> progresses = new ArrayList<DownloadProgress>();
		List<ResourceListItem> histories = downloadHistoryManager.getAll();
		// With no saved records, the download manager is not queried and an empty list is
		// returned.
		if(histories != null && histories.size() > 0){
			long [] ids = new long[histories.size()];
			for(int i = 0 ; i < histories.size(); i++){
				ids[i] = histories.get(i).getDownloadId();
			}
			
			DownloadManager.Query query = new DownloadManager.Query();
		    query.setFilterById(ids);
		    // The status flags are OR'ed into one mask, so successful and failed downloads are
		    // left out and get no progress entry.
		    query.setFilterByStatus(DownloadManager.STATUS_RUNNING|DownloadManager.STATUS_PENDING|DownloadManager.STATUS_PAUSED);
		    Cursor c  = downloadManager.query(query);
		    
		    if(c != null && c.moveToFirst()){
		    	int indexId = c.getColumnIndex(DownloadManager.COLUMN_ID);
		    	int indexStatus = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
		    	int indexLocalUri = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
		    	int indexName = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
		    	int indexMediaType = c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);
		    	int indexTitle = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
		    	int indexDesc = c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION);
		    	int indexDownloadedBytes = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
		    	int indexTotalLength = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
		    	
		    	// The cursor already sits on the first row from moveToFirst, and moveToNext at the
		    	// end of each pass steps through exactly getCount rows.
		    	for(int i =0 ;  i < c.getCount() ; i++){
		    		long id = c.getLong(indexId);
		    		long currBytes = c.getLong(indexDownloadedBytes);
		    		// The download manager reports -1 total bytes while the size is unknown, so a
		    		// ratio computed from it needs that case handled.
		    		long totalBytes = c.getLong(indexTotalLength);
		    		
		    		Log.i("DownloadProgress -- id="+ id +" "+ currBytes +"/" + totalBytes);
		    		
		    		DownloadProgress progress = new DownloadProgress();
		    		progress.setDownloadId(id);
		    		progress.setCurrentBytes(currBytes);
		    		progress.setTotalBytes(totalBytes);
		    		
		    		// Linear search over the records for this row's id; a row with no match keeps
		    		// DownloadProgress's default resourceId.
		    		for(ResourceListItem history : histories){
		    			if(history.getDownloadId() == id){
		    				progress.setResourceId(history.getResourceId());
		    				break;
		    			}
		    		}
		    		
		    		progresses.add(progress);
		    		c.moveToNext();
		    	}
		    }
		    // The cursor is closed even when it had no rows.
		    if(c != null){
		    	c.close();
		    }
		}
		return progresses;
	}

}
