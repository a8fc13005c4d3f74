/*
 * Broadcast receiver for the system download manager's completion and notification-click
 * broadcasts, plus the app's own VIEW_LIST action. On completion it looks up the saved record by
 * download id and reads the download's current status back from DownloadManager. It maps that
 * status to an InstallStatus, saves the record by package name and has DownloadNotifyController
 * show a completion notice. Notification clicks, view-downloads and VIEW_LIST all open
 * ResourceListActivity; VIEW_LIST also cancels the notification.
 */
package com.lenovo.mgc.ui.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.google.inject.Inject;
import com.lenovo.mgc.controller.download.DownloadNotifyController;
import com.lenovo.mgc.db.DownloadHistoryManager;
import com.lenovo.mgc.db.ResourceItemManager;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.PackageInfoUtils;

import roboguice.receiver.RoboBroadcastReceiver;

public class DownloadStatusReceiver extends RoboBroadcastReceiver {

	@Inject
	private DownloadNotifyController notifyController;
	
	@Inject
	private DownloadHistoryManager downloadHistoryManager;
	
	@Inject
	private ResourceItemManager resourceItemManager;
	
	/* (non-Javadoc)
	 * @see roboguice.receiver.RoboBroadcastReceiver#handleReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	protected void handleReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(this.getClass().getSimpleName() + " received broadcast action=" + action);
		
		if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){  //下载完成广播
			
			// -1 is the fallback when the extra is missing, and such broadcasts are ignored.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if(downloadId != -1){
				DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
				
				Uri uriForDownloadedFile = null;
				// An exception here is dropped; the null uri then skips all further processing.
				try{
					uriForDownloadedFile = downloadManager.getUriForDownloadedFile(downloadId);
				}catch(Exception ex){
					
				}
				String mimeTypeForDownloadedFile = downloadManager.getMimeTypeForDownloadedFile(downloadId);
				
				// If either the uri or the mime type is null, the broadcast ends without touching
				// the record or showing a notification.
				if(uriForDownloadedFile != null && mimeTypeForDownloadedFile != null){ //下载完成
					
					ResourceListItem history = resourceItemManager.findByDownloadId(downloadId);
					if (history != null){
					
						// A null app name becomes an empty title for the notification.
						String title = history.getAppName();
						
						if(title == null)
							title = "";
						
						// status stays 0 when the query finds no row; 0 matches no case, so
						// installStatus is left as stored but the record is still saved and the
						// notification still shown.
						int status = 0;
						DownloadManager.Query query = new DownloadManager.Query();
					    query.setFilterById(history.getDownloadId());
					    Cursor c  = downloadManager.query(query);
					    if(c != null && c.moveToFirst()){
					    	int indexStatus = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
					    	status = c.getInt(indexStatus);
					    }
					    if(c != null){
					    	c.close();
					    }
	
					    switch(status){
					    case DownloadManager.STATUS_PENDING: //等待下载
						case DownloadManager.STATUS_PAUSED: //下载暂停
						case DownloadManager.STATUS_RUNNING: //正在下载
							
							history.setInstallStatus(InstallStatus.IN_DOWNLOAD_LIST);
							break;
							
					    case DownloadManager.STATUS_SUCCESSFUL: //下载完成
					    	history.setInstallStatus(InstallStatus.WAIT_FOR_INSTALL);
					    	break;
					    case DownloadManager.STATUS_FAILED: //下载失败
					    {
					    	// A checkPackageVersion result of 2 sets INSTALLED_OLDER_VERSION and 1
					    	// sets UNINSTALLED; any other result leaves installStatus unchanged.
					    	int checkResult = PackageInfoUtils.checkPackageVersion(context, history.getPackageName(), history.getVersionCode());
					    	if(checkResult == 2){
					    		history.setInstallStatus(InstallStatus.INSTALLED_OLDER_VERSION);
					    	}else if(checkResult == 1){
					    		history.setInstallStatus(InstallStatus.UNINSTALLED);
					    	}
					    	break;
					    }
					    }
	
					    // Saved via updateByPackageName, so nothing is written if no row has this
					    // package name, yet the notification below still fires.
					    resourceItemManager.updateByPackageName(history);
					    
					    notifyController.downloadComplete(uriForDownloadedFile, title);
					}
				}
			}
		}else if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)){ //用户点击通知
			viewResourceList(context);
		}else if(DownloadManager.ACTION_VIEW_DOWNLOADS.equals(action)){ //点击在Notification里显示下载进度
			Log.i("ACTION_VIEW_DOWNLOADS");
			viewResourceList(context);
			
		}else if("com.lenovo.mgc.download.VIEW_LIST".equals(action)){ //显示列表
			Log.i("ACTION_VIEW_LIST");
			viewResourceList(context);
			// Besides opening the list, this action also cancels the controller's download
			// notification.
			notifyController.cancelNotify();
		}
	}

	//显示下载资源列表页面
	private void viewResourceList(Context context){
		try{
			Intent viewResourceListIntent = new Intent(context, ResourceListActivity.class);
			// NEW_TASK is required because a receiver's context is not an activity;
			// REORDER_TO_FRONT and CLEAR_TOP bring an existing list screen forward instead of
			// stacking another.
			viewResourceListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			viewResourceListIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			viewResourceListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
			context.startActivity(viewResourceListIntent);
		}catch(Exception ex){
			// Launch failures are logged and otherwise ignored.
			Log.e(this.getClass().getSimpleName() + " viewResourceList fail : ", ex);
		}
	}
}
