/*
 * Starts, cancels and inspects app package downloads through the system DownloadManager, keeping
 * one saved record per package through ResourceItemManager. download enqueues only when the
 * package has no record or the new versionCode is higher than the saved one, and in that case
 * replaces the old record. Enqueueing stores the returned download id on the item and saves it. If
 * enqueueing throws, the URL goes to a browser through ACTION_VIEW and download reports false.
 * initDownloadProgress merges saved state into a caller's list and prunes stale records, and
 * queryDownloadStatus reads one download's status code.
 */
package com.lenovo.mgc.ui.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.lenovo.mgc.db.ResourceItemManager;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class DownloadTaskManager {
	/**
	 * Relative path that serves both to create the folder under external storage and as the
	 * public-dir argument of the request; with "/" as separator it is /legc/download.
	 */
	private static final String DOWNLOAD_DIR = File.separator + "legc" + File.separator + "download";

	private ResourceItemManager resourceItemManager;
	
	private DownloadManager downloadManager;
	
	private Context context;
	
	public DownloadTaskManager(Context context,  ResourceItemManager resourceItemManager){
		this.context = context;
		this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		this.resourceItemManager = resourceItemManager;
	}
	
	public boolean download(ResourceListItem item) {
		boolean ret = true;
		// 查找已保存的同包名资源
		ResourceListItem history = resourceItemManager.findByPackageName(item.getPackageName());
		if (history != null) {
			// 比较历史版本，若比历史版本高，
			// 则删除历史记录，重新下载
			if (item.getVersionCode() > history.getVersionCode()) {
				// The old record is removed before the new task starts, so if starting fails the
				// package is left with no record; the old download itself is not removed from
				// DownloadManager here.
				resourceItemManager.removeByPackageName(history);
				if (!startDownloadTask(item)) {
					ret = false;
				}
			} else {
				// An equal or lower versionCode, e.g. saved 12 and new 12, returns false without
				// downloading.
				ret = false;
			}
		} else {
			if (!startDownloadTask(item)) {
				ret = false;
			}
		}
		return ret;
	}
	
	public void cancel(ResourceListItem item) {
		// The record is removed first; cancelDownloadTask then uses the item's own downloadId, so
		// the item passed in must carry it.
		resourceItemManager.removeByPackageName(item);
		cancelDownloadTask(item);
	}
	
	/**
	 * 开始下载，并且更新数据库
	 * @param item
	 */
	private boolean startDownloadTask(ResourceListItem item){
		boolean ret = false;
		
		String app = item.getAppName();
		MobclickAgent.onEvent(this.context, "download_app");
		// The app name is appended as is, so a null name produces the event "download_null".
		MobclickAgent.onEvent(this.context, "download_" + app);
		
		File downloadDir = Environment.getExternalStorageDirectory();
		File dir = new File(downloadDir.getAbsolutePath() + DOWNLOAD_DIR);
		if(!dir.exists()){
			// The result of mkdirs is not checked; a failure shows up later when the destination
			// is set.
			dir.mkdirs();
		}
		
		DownloadManager.Request request = null;
		try {
		    // A null URL or one that is not http/https makes parsing or the Request constructor
		    // throw; the error is logged and false is returned.
		    request = new DownloadManager.Request(Uri.parse(item.getDownloadUrl()));
		} catch (Exception e) {
			
			Log.e("URL错误", e);
			return ret;
		}
		
		//下载的网络类型 WiFi or 移动网络 
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
		
		//通知中显示标题
		request.setTitle(item.getAppName());
		
		// The file name is the package name, then resourceId, then .apk, e.g. package
		// com.example.game with id 42 gives com.example.game42.apk; setting the destination throws
		// if the directory cannot be created.
		try {
			//文件路径
			request.setDestinationInExternalPublicDir(DOWNLOAD_DIR, item.getPackageName() + item.getResourceId() + ".apk");  //文件名由包名和资源Id组成，APK为扩展名
		} catch (Exception e) {
			
			Log.e("无法创建下载目录", e);
			return ret;
		}
		
		try {
			long downloadId = downloadManager.enqueue(request);
			// The id is written into the caller's item before saving, so the caller sees it too.
			item.setDownloadId(downloadId);
			resourceItemManager.add(item);
			ret = true;
		} catch (Exception e) {
			
			Log.e("下载异常，无法使用下载管理器， 转到浏览器下载", e);
			// The browser fallback still returns false, and no record is saved.
			downloadFromExproler(item.getDownloadUrl());
		}
		return ret;
	}
	
	//从浏览器下载
	private void downloadFromExproler(String url){
		Uri content_url = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(content_url);
		// NEW_TASK lets the browser start from a context that may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.d("Facade: start download fail!", e);
			Toast.makeText(context, "无法使用浏览器下载！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void cancelDownloadTask(ResourceListItem resourceItem){
		String filename = null;
		DownloadManager.Query query = new DownloadManager.Query();
	    query.setFilterById(resourceItem.getDownloadId());
	    Cursor c  = null;
	    
	    try{
	    	// Any exception here, including one from close, returns before remove is called, so
	    	// the download entry stays.
	    	c = downloadManager.query(query);
		    if(c != null && c.moveToFirst()){
		    	
		    	int indexLocalFileName = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
		    	filename = c.getString(indexLocalFileName);
		    }
		    c.close();
		    
	    }catch(Exception ex){
	    	
	    	return;
	    }
	    
	    // Cancels the download and drops its entry; the explicit delete below removes the file
	    // path found by the query, if any.
	    downloadManager.remove(resourceItem.getDownloadId());
	    
	    if(filename != null){
		    File file = new File(filename);
		    if(file.exists()){
		    	file.delete();
		   }
	    }
	}
	
	/**
	 * 初始化下载信息
	 * @param items
	 */
	public void initDownloadProgress(List<ResourceListItem> items){
		// Results build up in a temporary list that replaces the contents of items at the end, so
		// the caller's list is changed in place and loses skipped entries.
		List<ResourceListItem> itemsTemp = new ArrayList<ResourceListItem>();
		
		for(int i = 0; i < items.size(); i++){
			ResourceListItem resourceListItem = items.get(i);
			
			ResourceListItem savedItem = resourceItemManager.findByPackageName(resourceListItem.getPackageName());
			
			if (savedItem != null) {
				android.util.Log.d("rlist", "saved item " + savedItem.getAppName()
						+ " downloadId=" + savedItem.getDownloadId());
				
				// A result of 3 drops the record from the database and the item from the list; any
				// other result keeps the item.
				int isProperVersion = PackageInfoUtils.checkPackageVersion(context, savedItem.getPackageName(), savedItem.getVersionCode());
				
				//安装了高版本 list中移除
				if(isProperVersion == 3){
					resourceItemManager.removeByPackageName(savedItem);
					android.util.Log.d("rlist", "saved item installed . will be remove from list & db");
					continue;
				}
				
				
				// Only download state comes from the saved record; the other fields stay as the
				// incoming item had them.
				resourceListItem.setDownloadId(savedItem.getDownloadId());
				resourceListItem.setCurrentBytes(savedItem.getCurrentBytes());
				resourceListItem.setDownloadStatus(savedItem.getDownloadStatus());
				resourceListItem.setInstallStatus(savedItem.getInstallStatus());
				
				if(savedItem.getInstallStatus() == InstallStatus.WAIT_FOR_INSTALL){  //等待安装
					Uri uri = null;
					try{
						// Exceptions are dropped; a null uri leaves the copied status as is.
						uri = downloadManager.getUriForDownloadedFile(savedItem.getDownloadId());	
					}catch(Exception ex){
						
					}
					if (uri != null) {
						try {
							//如果文件不存在
							File f = new File(new URI(uri.toString()));
							// When the file is gone, a result of 2 sets INSTALLED_OLDER_VERSION, 1
							// sets UNINSTALLED and any other result keeps the copied status; the
							// record is removed in each case, but the item stays in the list.
							if (!f.exists()) {
								int checkResult = PackageInfoUtils.checkPackageVersion(context, savedItem.getPackageName(), savedItem.getVersionCode());
								if(checkResult == 2){
									resourceListItem.setInstallStatus(InstallStatus.INSTALLED_OLDER_VERSION);
								}else if(checkResult == 1){
									resourceListItem.setInstallStatus(InstallStatus.UNINSTALLED);
								}
								resourceItemManager.removeByPackageName(savedItem);
							}
						} catch (URISyntaxException e) {
							// A uri that cannot be parsed also removes the saved record.
							resourceItemManager.removeByPackageName(savedItem);
						} catch (IllegalArgumentException e) {
							// A content uri has no file path; the download exists, so the record is kept.
						}
					}
				}
			}
			itemsTemp.add(resourceListItem);
		}
		// Clearing and refilling keeps the caller's list object while replacing its contents.
		items.clear();
		items.addAll(itemsTemp);
	}
	
	public int queryDownloadStatus(ResourceListItem resourceListItem){
		// 0 is returned when no row exists for the id; it equals none of DownloadManager's STATUS
		// constants.
		int ret = 0;
		
		DownloadManager.Query query = new DownloadManager.Query();
	    query.setFilterById(resourceListItem.getDownloadId());
	    
	    Cursor c = downloadManager.query(query);
	    
	    if(c != null && c.moveToFirst()){
	    	int indexStatus = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
	    	ret = c.getInt(indexStatus);
	    }
	    if(c != null){
	    	c.close();
	    }
	    
		return ret;
	}
}
