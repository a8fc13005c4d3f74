/*
 * Builds the recommendation list from a server response, split into an update group and a download
 * group, each led by a title item. updateList filters the data with
 * ResourceListFilter.getResources and builds each item through makeLeListItem, which refreshes the
 * entry from the download provider using getDownloadBean and setDownLoadInfoStatus. It then groups
 * entries by initial install status and sums the sizes of the updates. The resource ids from each
 * response are written to DownloadNumPreferences, so setDownloadNumPreferences must be called
 * before updateList runs.
 */
package com.lenovo.mgc.controller.mcdownload;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.downloadservice.DownloadBean;
import com.lenovo.mgc.downloadservice.DownloadManager;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.mcdownload.items.DownloadContentRawData;
import com.lenovo.mgc.ui.mcdownload.items.DownloadTitleRawData;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadTitle;
import com.lenovo.mgc.utils.DownloadNumPreferences;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.ResourceListFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceListController extends PullToRefreshController {
	@Inject
    private Context context;
	HashMap<String, Boolean> hashmapTemp = new HashMap<String, Boolean>();
	@Override
	protected LeListItem makeLeListItem(IData iData) {
		LeListItem ret = null;
		// For other data types this returns null; updateList then throws on getRawData, catches
		// the exception and logs it, so that data is skipped.
		if (iData instanceof McDownloadInfo) {
			DownloadContentRawData rawData = new DownloadContentRawData();
			McDownloadInfo downloadInfo = (McDownloadInfo) iData;
			setDownLoadInfoStatus(downloadInfo);
			rawData.setMcDownloadInfo(downloadInfo);
			ret = new LeListItem(downloadInfo.getResourceId(),
					30, rawData);
		}
		return ret;
	}
	 // Maps the download service status to the install status of the item
	 private void setDownLoadInfoStatus(McDownloadInfo downloadInfo){
		 DownloadBean downloadBean = getDownloadBean(downloadInfo);
		 if(downloadBean != null){
		  downloadInfo.setCurrentBytes(downloadBean.getDownloadLength());
		  // Directory and file name are joined with the platform separator, for example
		  // "/sdcard/dl" + "a.apk" gives "/sdcard/dl/a.apk".
		  downloadInfo.setLocalFilePath(downloadBean.getFilePath()+File.separator+downloadBean.getFileName());
		  // Download status 5 has no case here, so it leaves the install status unchanged, as does
		  // any value outside 1–6.
		  switch (downloadBean.getDownloadStatus()) {
		  case 1:
		   downloadInfo.setInstallStatus(4);
		   break;
		  case 2:
		   downloadInfo.setInstallStatus(7);
		   break;
		  case 3:
		   downloadInfo.setInstallStatus(5);
		   break;
		  case 4:
		   downloadInfo.setInstallStatus(6);
		   break;
		  case 6:
		   downloadInfo.setInstallStatus(12);
		   break;
		  }
		 }
	 }
	 private DownloadBean getDownloadBean(McDownloadInfo downloadInfo){
		  DownloadBean downloadInfoManager = null;
		  // Without a context, no query runs and the entry keeps the server's values.
		  if(context != null){
		   Cursor cursor = null;
		   try{
		    ContentResolver resolver = context.getContentResolver();
		    String selection = "resource_id =? ";
		    String[] selectionArgs = {downloadInfo.getResourceId()+""};
		    cursor = resolver.query(DownloadManager.CONTENT_URI, null, selection, selectionArgs, null);
		    if(cursor != null){
		     downloadInfoManager = DownloadUtils.getDownloadBean(cursor);
		    }
		   }catch(Exception e){
		    
		   }finally{
		    // The cursor is closed on every path, including when the query throws.
		    if(cursor != null){
		     cursor.close();
		    }
		   }
		  }
		  return downloadInfoManager;
		 }
    @Override
    protected List<LeListItem> updateList(String requestId, long requestParams,
            PDataResponse data) {
        List<LeListItem> newItemList = new ArrayList<LeListItem>();
        List<IData> items = data.getData();
        List<McDownloadInfo> listData = ResourceListFilter.getResources(context,items);
        LeListItem item = null;
        LeListItem itemTitle = null;
        
        long allTotalBytes = 0;
        List<LeListItem> updateRecommendList = new ArrayList<LeListItem>();
        Map<Long, Long> mapUpdate = new HashMap<Long, Long>();
        Map<Long, Long> mapDownload = new HashMap<Long, Long>();
        List<LeListItem> downloadRecommendList = new ArrayList<LeListItem>();
        // Both the key and the value are the resource id as a string.
        Map<String ,String> mapCache = new HashMap<String ,String>();; 		
        for (IData iData : listData) {      	
            try {
                item = makeLeListItem(iData);
                // The cast holds because makeLeListItem always wraps a McDownloadInfo in
                // DownloadContentRawData.
                DownloadContentRawData downloadContentRawDataTemp = (DownloadContentRawData) item.getRawData();
                McDownloadInfo mcDownloadInfoTemp = downloadContentRawDataTemp.getMcDownloadInfo(); 
                // Initial install status 3 puts the entry in the update group and adds its size to
                // the total; two updates of 10 and 20 bytes give a title total of 30.
                if (mcDownloadInfoTemp.getInitInstallStatus() == 3) {
                	allTotalBytes += mcDownloadInfoTemp.getTotalBytes();
                	updateRecommendList.add(item);
                	// Both size maps are keyed by resource id, so a duplicate id keeps only the
                	// last size while both items stay in the list.
                	mapUpdate.put(mcDownloadInfoTemp.getResourceId(), mcDownloadInfoTemp.getTotalBytes());
                }else{
                	downloadRecommendList.add(item); 
                	mapDownload.put(mcDownloadInfoTemp.getResourceId(), mcDownloadInfoTemp.getTotalBytes());                	
                }
                // Every entry that was built is recorded here, whichever group it went to.
                mapCache.put(mcDownloadInfoTemp.getResourceId()+"", mcDownloadInfoTemp.getResourceId()+"");
            } catch (Exception e) {
                Log.e("PullToRefreshController updateList makeLeListItem ", e);
            }
        }
        // Runs even when the map is empty and sits outside the try, so a missing
        // DownloadNumPreferences stops updateList.
        downloadNumPreferences.set(mapCache);
       // The update section comes first, then the download section; a group with no items gets no
       // title.
       if(updateRecommendList.size()>0){
        	/*
        	 * 更新推荐标题
        	 */
			DownloadTitleRawData downloadTitleRawData = new DownloadTitleRawData();
			McDownloadTitle downloadTitle = new McDownloadTitle();
			downloadTitle.setAllTotalBytes(allTotalBytes);
			downloadTitle.setUpdateAppCount(updateRecommendList.size());
			downloadTitle.setHashMapCache(mapUpdate);
			downloadTitleRawData.setMcDownloadTitle(downloadTitle);
			// Title items use id 0.
			itemTitle = new LeListItem(0L, 31, downloadTitleRawData);
			newItemList.add(itemTitle);
			newItemList.addAll(updateRecommendList);
        }
        if(downloadRecommendList.size()>0){
        	/*
        	 * 可下载推荐 标题
        	 */
        	DownloadTitleRawData downloadTitleRawData = new DownloadTitleRawData();
        	McDownloadTitle downloadTitle = new McDownloadTitle();
        	// The download title carries only the count and the size map, with no byte total.
        	downloadTitle.setDownloadAppCount(downloadRecommendList.size());
        	downloadTitle.setHashMapCache(mapDownload);
        	downloadTitleRawData.setMcDownloadTitle(downloadTitle);
        	itemTitle = new LeListItem(0L, 31, downloadTitleRawData);
        	newItemList.add(itemTitle);
            newItemList.addAll(downloadRecommendList);
        }
       
        return newItemList;
    }    
    /**
     * Not injected; it is set only through the setter below.
     */
    private DownloadNumPreferences downloadNumPreferences;
    public void setDownloadNumPreferences(DownloadNumPreferences downloadNumPreferences){
    	this.downloadNumPreferences = downloadNumPreferences;
    }
}
