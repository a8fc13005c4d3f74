/*
 * Builds the download-history list from a server response. updateList passes the response data
 * through ResourceListFilter.getResourcesHistory, wraps each McDownloadInfo as a list item and
 * stops once MAX_HISTORY_COUNT items are collected. Before each entry is wrapped, it is refreshed
 * from the local download provider: getDownloadBean queries DownloadManager.CONTENT_URI by
 * resource id, and setDownLoadInfoStatus copies the byte count, the file path and a mapped install
 * status onto the entry. The lookup needs the injected context; without it, entries keep the
 * values the server sent.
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
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.ResourceListFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadHistoryController extends PullToRefreshController {

	/**
	 * Upper bound on the items updateList returns; it is checked after each add, so the list stops
	 * at exactly 30.
	 */
	private static int MAX_HISTORY_COUNT = 30;
	@Inject
	private Context context;
	@Override
	protected LeListItem makeLeListItem(IData iData) {
		LeListItem ret = null;
		// Any other data type yields null, which updateList leaves out of the list.
		if (iData instanceof McDownloadInfo) {
			DownloadContentRawData rawData = new DownloadContentRawData();
			McDownloadInfo downloadInfo = (McDownloadInfo) iData;
			setDownLoadInfoStatus(downloadInfo);
			rawData.setMcDownloadInfo(downloadInfo);
			// The resource id becomes the item id.
			ret = new LeListItem(downloadInfo.getResourceId(),
					36, rawData);
		}
		return ret;
	}
	// Maps the download service status to the install status of the item
	private void setDownLoadInfoStatus(McDownloadInfo downloadInfo){
		  DownloadBean downloadBean = getDownloadBean(downloadInfo);
		  if(downloadBean != null){
		   downloadInfo.setCurrentBytes(downloadBean.getDownloadLength());
		   // Joins the directory and the file name with the platform separator, so "/sdcard/dl"
		   // and "a.apk" give "/sdcard/dl/a.apk".
		   downloadInfo.setLocalFilePath(downloadBean.getFilePath()+File.separator+downloadBean.getFileName());
		   // Any download status outside 1–6 leaves the install status as the server sent it.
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
		   case 5:
		    downloadInfo.setInstallStatus(2);
		    break;
		   case 6:
		    downloadInfo.setInstallStatus(12);
		    break;
		   }
		  }
		 }
	private DownloadBean getDownloadBean(McDownloadInfo downloadInfo){
		  DownloadBean downloadInfoManager = null;
		  // With no context, no query is made and null is returned, so the caller changes nothing.
		  if(context != null){
		   Cursor cursor = null;
		   try{
		    ContentResolver resolver = context.getContentResolver();
		    String selection = "resource_id =? ";
		    // The numeric resource id is turned into a string for the "?" placeholder.
		    String[] selectionArgs = {downloadInfo.getResourceId()+""};
		    cursor = resolver.query(DownloadManager.CONTENT_URI, null, selection, selectionArgs, null);
		    if(cursor != null){
		     downloadInfoManager = DownloadUtils.getDownloadBean(cursor);
		    }
		   }catch(Exception e){
		    
		   }finally{
		    // Closes the cursor on every path, including when the query throws.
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
        // The filter runs before the loop, so the cap counts only entries that pass the filter.
        List<McDownloadInfo> listData = ResourceListFilter.getResourcesHistory(context,items);
        LeListItem item = null;
        for (IData iData : listData) {      	
            try {
                item = makeLeListItem(iData);
                if (item != null) {
                    newItemList.add(item);
                }
                if(newItemList.size() >= MAX_HISTORY_COUNT){break;}
            } catch (Exception e) {
                Log.e("PullToRefreshController updateList makeLeListItem ", e);
            }
        }
        return newItemList;
    }
}
