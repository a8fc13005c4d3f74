/*
 * Static helpers that connect the app's download models to a download content provider and to
 * DownloadService. Start, continue, stop and cancel calls either insert a row at
 * DownloadManager.CONTENT_URI or look one up by resource id, then send DownloadService an Intent
 * carrying the row id and a numeric request_type. Status codes from service broadcasts
 * (TransferBean) or from provider rows are mapped onto install-status codes on DownloadInfo, and
 * three error codes also post a toast. Several static fields form process-wide state shared by
 * every caller: a vendor link map, an installed-app cache, a sticky Wi-Fi flag, the download
 * directory and the device model. Package-manager helpers for installing, opening and classifying
 * apps complete the file.
 */
package com.lenovo.mgc.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.mgc.AppConfig;
import com.lenovo.mgc.R;
import com.lenovo.mgc.service.download.DownloadManager;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.service.download.model.DownloadBean;
import com.lenovo.mgc.service.download.model.TransferBean;
import com.lenovo.mgc.ui.mcdownload.model.DownloadInstalledInfo;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadUtils {
	
	/**
	 * These three constants are used only by openSystemAppManage below API level 9, where the
	 * settings screen is reached through an explicit component rather than the public action.
	 */
	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
	/**
	 * Scheme of the package: URI that openSystemAppManage builds on API 9 and above.
	 */
	private static final String SCHEME = "package";
	/** 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2.1及之前版本) */
	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	/** 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2.2) */
	private static final String APP_PKG_NAME_22 = "pkg";

	/**
	 * Entries are added only through setVenderAppMap and are never replaced or removed by the code
	 * here.
	 */
	private static volatile Map<String, String> venderAppMap = new ConcurrentHashMap<String, String>();

	/** 已安装应用缓存，key为包名 */
	private static Map<String, DownloadInstalledInfo> localInstalledAppMap = new ConcurrentHashMap<String, DownloadInstalledInfo>();

	/**
	 * Sticky flag: once checkWifi sets it to true, checkWifi reports Wi-Fi without querying again
	 * until someone calls setWifiConnState(false).
	 */
	private static AtomicBoolean wifiConnState = new AtomicBoolean(false);
	
	/**
	 * Lazily resolved download directory. The empty value means it has not been resolved yet, and
	 * it stays empty while no SD storage is present, so later calls retry.
	 */
	private static String filePath = "";

	/**
	 * "-1" is the marker for "Build.MODEL not read yet", which getCurrmode replaces on first use.
	 */
	private static String currMode = "-1";
	
	/**
	 * Maps a service TransferBean onto the UI model. The file path and id are copied first, then
	 * the download status selects an install status: 1 copies the byte count and gives 4, 2 and 12
	 * give 7, 3 gives 5, 4 gives 6, 6 gives 11. For example, a bean with status 1 and 2048 bytes
	 * leaves currentBytes at 2048 and install status 4.
	 */
	public static void setInstallStatus(final Activity activity, DownloadInfo downloadBean,
			TransferBean transferBean) {
		downloadBean.setLocalFile(transferBean.getFilePathAndName());
		downloadBean.setDownloadId(transferBean.getDownloadId());
		// Every case returns at once. Codes not listed, such as 11, leave the install status
		// unchanged, although the local file and id above have already been overwritten.
		switch (transferBean.getDownloadStatus()) {
		case 1:
			downloadBean.setCurrentBytes(transferBean.getCurrDownloadSize());
			downloadBean
					.setInstallStatus(4);
			return;
		case 2:
		case 12:
			downloadBean
					.setInstallStatus(7);
			return;
		case 3:
			downloadBean
					.setInstallStatus(5);
			return;
		case 4:
			downloadBean
					.setInstallStatus(6);
			return;
		// Status 5 and status 7 both clear the progress before choosing 2 or 13, so stale bytes
		// are not shown.
		case 5:
			downloadBean.setCurrentBytes(0);
			downloadBean
					.setInstallStatus(2);
			return;
		case 6:
			downloadBean
					.setInstallStatus(11);
			return;
		case 7:
			downloadBean.setCurrentBytes(0);
			downloadBean
					.setInstallStatus(13);
			return;
		// Status 8 clears progress and rolls back to whatever install status the model started
		// with.
		case 8:
			downloadBean.setCurrentBytes(0);
			downloadBean
					.setInstallStatus(downloadBean.getInitInstallStatus());
			return;
		case 9:
			// The Handler is bound to the activity's main looper, so the toast runs on the UI
			// thread even when this method is called from another thread. A null activity only
			// skips the toast; the status is still restored.
			if (null != activity) {
				Handler handler = new Handler(activity.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						Toast.makeText(activity,R.string.create_download_file_failure, 0).show();

					}
				};
				handler.sendMessage(handler.obtainMessage());
			}
			downloadBean
					.setInstallStatus(downloadBean.getInitInstallStatus());
			// 状态错误，恢复初始状态
			return;
		// Unlike 9, 13 and 14, a network error does not roll back to the initial status. It maps
		// to 7, the same value as statuses 2 and 12.
		case 10:
			if (null != activity) {
				Handler handler = new Handler(activity.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						Toast.makeText(activity,R.string.download_nework_error, 0).show();
					}
				};
				handler.sendMessage(handler.obtainMessage());
			}
			downloadBean
					.setInstallStatus(7);
			return;
		case 13:
			if (null != activity) {
				Handler handler = new Handler(activity.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						Toast.makeText(activity,R.string.write_download_file_failure, 0).show();
					}
				};
				handler.sendMessage(handler.obtainMessage());
			}
			downloadBean.setInstallStatus(downloadBean.getInitInstallStatus());
			// 状态错误，恢复初始状态
			return;
		// Status 14 is the code startDownloadService broadcasts when the provider insert fails.
		case 14:
			if (null != activity) {
				Handler handler = new Handler(activity.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						Toast.makeText(activity,R.string.write_download_db_failure, 0).show();
					}
				};
				handler.sendMessage(handler.obtainMessage());
			}
			downloadBean
					.setInstallStatus(downloadBean.getInitInstallStatus());
			// 状态错误，恢复初始状态
			return;
		default:
			return;
		}

	}

	/**
	 * 旧下载广播的形式：状态、已下载大小和本地文件
	 */
	public static void setInstallStatus(Activity activity, int status, McDownloadInfo downloadBean,
			long downloadSize, String localFilePath) {
		// Wraps the older broadcast values in a TransferBean that carries no file path. The
		// delegated call therefore sets the local file from that bean, which is why the two
		// setters after it must run last to put the real path back.
		TransferBean transferBean = new TransferBean();
		transferBean.setDownloadId(downloadBean.getDownloadId());
		transferBean.setDownloadStatus(status);
		transferBean.setCurrDownloadSize(downloadSize);
		setInstallStatus(activity, downloadBean, transferBean);
		downloadBean.setLocalFile(localFilePath);
		downloadBean.setLocalFilePath(localFilePath);
	}
	
	/**
	 * 保存对应渠道的连接地址，已存在时不覆盖
	 * @param key
	 * @param value
	 */
	public static synchronized void setVenderAppMap(String key , String value){
		// The check and the put both run under the class lock, so the first value stored for a key
		// wins and later calls with the same key are ignored.
		if(getVenderAppMap(key) == null){
			venderAppMap.put(key, value);
		}
	}
	public static String getVenderAppMap(String key){
		return venderAppMap.get(key);
	}

	public static Collection<DownloadInstalledInfo> getAllLocalInstalledApp() {
		// Returns the map's live values view, not a snapshot. Later puts and removes show through,
		// and iteration is weakly consistent.
		return localInstalledAppMap.values();
	}

	public static void setLocalInstalledApp(String packageName, DownloadInstalledInfo downloadInstalledInfo) {
		// ConcurrentHashMap rejects null keys and values, so a null package name or a null result
		// from initDownloadInstalledInfo throws NullPointerException here.
		localInstalledAppMap.put(packageName, downloadInstalledInfo);
	}

	public static void removeInstalledAppByKey(String packageName) {
		localInstalledAppMap.remove(packageName);
	}

	public static void clearLocalInstalledApp() {
		localInstalledAppMap.clear();
	}

	/**
	 * 由已安装应用的PackageInfo生成条目，读取失败时返回null
	 */
	public static DownloadInstalledInfo initDownloadInstalledInfo(PackageInfo packageInfo, Context context) {
		// Any failure while loading the label, icon or other fields is logged and yields null, so
		// callers must check before caching the result.
		try {
			PackageManager pm = context.getPackageManager();
			DownloadInstalledInfo downloadInstalledInfo = new DownloadInstalledInfo();
			downloadInstalledInfo.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());
			downloadInstalledInfo.setPackageName(packageInfo.packageName);
			downloadInstalledInfo.setVersionCode(packageInfo.versionCode);
			downloadInstalledInfo.setVersionName(packageInfo.versionName);
			// The size and time helpers return 0 rather than throwing when the APK path is missing
			// or unreadable.
			downloadInstalledInfo.setSize(getLocalAppSize(packageInfo));
			downloadInstalledInfo.setCreateTime(getHasInstalledAppTime(packageInfo));
			downloadInstalledInfo.setmIcon(packageInfo.applicationInfo.loadIcon(pm));
			return downloadInstalledInfo;
		} catch (Exception e) {
			LogHelper.e("initDownloadInstalledInfo->error:" + e.getMessage());
			return null;
		}
	}
	
	public static AtomicBoolean getWifiConnState() {
		// Hands out the shared AtomicBoolean itself, so callers can read or change the flag
		// directly.
		return wifiConnState;
	}
	public static void setWifiConnState(boolean wifiState) {
		wifiConnState.set(wifiState);
	}
	
	/**
	 * 启动下载Service
	 * @param activity
	 * @param mcDownloadInfo
	 */
	public static void startDownloadService(Activity activity, DownloadInfo mcDownloadInfo){
		// Inserts a new download row, then either starts DownloadService for it or, when the
		// provider returns no URI, broadcasts a TransferBean with status 14 to the client action
		// instead. No service is started on that failure path.
		ContentResolver cr = activity.getContentResolver();
	    //插入一条记录，并返回该记录的URI
	    mcDownloadInfo.setLocalFile("");
		ContentValues values = getContentValue(mcDownloadInfo);    
	    Uri uri= cr.insert(DownloadManager.CONTENT_URI, values);
	    // A null URI means the provider did not insert the row. Status 14 is the code
	    // setInstallStatus turns into the database-failure toast.
	    if(uri == null){
	    	TransferBean transferBean=new TransferBean();
	    	transferBean.setAppName(mcDownloadInfo.getAppName());
	    	transferBean.setCurrDownloadSize(mcDownloadInfo.getCurrentBytes());
	    	transferBean.setDownloadStatus(14);
	    	transferBean.setResourceId(mcDownloadInfo.getResourceId()+"");
	    	transferBean.setPackageName(mcDownloadInfo.getPackageName());
	    	transferBean.setVersionCode(mcDownloadInfo.getVersionCode());
	    	mcDownloadInfo.setVersionName(mcDownloadInfo.getVersionName());
			Intent downloadIntent = new Intent();
			downloadIntent.setAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
			downloadIntent.putExtra("transfer_bean", transferBean);
			activity.sendBroadcast(downloadIntent);
	    }else{
	    	// 从URI中解析记录ID
		    long id=ContentUris.parseId(uri); 
		    mcDownloadInfo.setDownloadId(id);
			Intent i = new Intent(activity, DownloadService.class);
			i.putExtra("download_id", id);
			// request_type 1 is also what startContinueDownloadService sends, so the service
			// receives a fresh download and a resumed one the same way.
			i.putExtra("request_type", 1);
			i.putExtra("packagename", mcDownloadInfo.getPackageName());
			i.putExtra("request_resourceid", mcDownloadInfo.getResourceId() + "");
			activity.startService(i);
			// 友盟计数
			MobclickAgent.onEvent(activity, "download_app");
			// Two analytics events are counted per download: one generic, and one keyed by the app
			// name.
			MobclickAgent.onEvent(activity, "download_"+mcDownloadInfo.getAppName());
	    }
	}
	
	/**
	 * 启动下载Service 一键下载
	 * @param context
	 * @param mcDownloadInfos
	 */
	public static void startDownloadServiceBluck(Context context, List<? extends DownloadInfo> mcDownloadInfos){
		
		// 友盟计数
		MobclickAgent.onEvent(context, "bulk_download");
		// All rows go in through a single bulkInsert, which returns only a count. No row ids come
		// back, so the models get no download id, and the service is sent request_type 6 without a
		// download_id extra.
		ContentResolver cr = context.getContentResolver();
	    //批量插入记录
	    ContentValues[] contentValues = new ContentValues[mcDownloadInfos.size()];
	    int length = mcDownloadInfos.size();
	    for (int i = 0; i < length; i++) {
	    	DownloadInfo mcDownloadInfo = mcDownloadInfos.get(i);
    	    mcDownloadInfo.setLocalFile("");
    		ContentValues values = getContentValue(mcDownloadInfo);    
		    contentValues[i] = values;
	    }
	    // An empty list skips both the insert and the service start, although the bulk_download
	    // event above has already been counted.
	    if(length > 0){
	    	cr.bulkInsert(DownloadManager.CONTENT_URI, contentValues);
	    	Intent i = new Intent(context, DownloadService.class);
			i.putExtra("request_type", 6);
			context.startService(i);
	    }
	}
	
	/**
	 * Builds the provider row from a model. The resource id is stored as text, matching the string
	 * arguments that the queries in this file bind, and lastmod_time is the moment of the call. No
	 * download_status is written here.
	 */
	private static ContentValues getContentValue(DownloadInfo mcDownloadInfo){
		ContentValues values = new ContentValues();    
		values.put("app_name", mcDownloadInfo.getAppName());
	    values.put("package_name", mcDownloadInfo.getPackageName());
	    values.put("download_url", mcDownloadInfo.getDownloadUrl());
	    values.put("resource_id", mcDownloadInfo.getResourceId() +"");
	    values.put("download_length", mcDownloadInfo.getCurrentBytes());
	    values.put("total_length", mcDownloadInfo.getTotalBytes());
	    values.put("version_code", mcDownloadInfo.getVersionCode());
	    values.put("version_name", mcDownloadInfo.getVersionName());
	    values.put("icon_url", mcDownloadInfo.getIconUrl());
	    values.put("network_status", mcDownloadInfo.getNetWorkStatus());
	    values.put("download_type", mcDownloadInfo.getDownloadType());
	    // May create the download directory as a side effect, and yields an empty string while no
	    // SD storage is present.
	    values.put("local_file_path", getLocalFilePath());
	    values.put("file_name", mcDownloadInfo.getLocalFile());
	    values.put("lastmod_time", System.currentTimeMillis());
	    values.put("release_time", mcDownloadInfo.getCreateTime());
	    values.put("resource_content", mcDownloadInfo.getContent());
		return values;
	}

	/**
	 * 开始或者继续下载
	 * @param activity
	 * @param mcDownloadInfo
	 */
	public static void startContinueDownloadService(
			Activity activity, DownloadInfo mcDownloadInfo) {
		LogHelper.d("startContinueDownloadService");
		Cursor cursor = null;
		// -1 marks "no matching row"; provider row ids are never negative.
		long id = -1;
		int netStatus = -1;
		try {
			ContentResolver cr = activity.getContentResolver();
			// Only rows in status 2 or 4 for this resource can be resumed. If several match, only
			// the first row returned is used.
			String where = "download_status in (?,?)"
					+ " and " + "resource_id=?";
			String[] whereArg = { "2",
					"4",
					mcDownloadInfo.getResourceId()+"" };
			cursor = cr.query(DownloadManager.CONTENT_URI, null, where,
					whereArg, null);
			if (null != cursor && cursor.moveToFirst()) {
				id = cursor.getLong(cursor
						.getColumnIndexOrThrow("_id"));
				netStatus = cursor.getInt(cursor
						.getColumnIndexOrThrow("network_status"));
			}
			// With no resumable row nothing is sent. The finally block still closes the cursor on
			// this early return.
			if(id == -1){
				return;
			}
			int currNetStatus = mcDownloadInfo.getNetWorkStatus() ;
			// The row's stored network status is brought in line with the model's current value
			// before the service starts, so the service reads the up-to-date value.
			if(currNetStatus != netStatus){
				//更新状态
				Uri uri = DownloadManager.getIdUri(id);
				ContentValues values = new ContentValues();
				values.put("network_status", currNetStatus);
				cr.update(uri, values, null, null);
			}
			// 向Service传递开始下载命令
			Intent i = new Intent(activity, DownloadService.class);
			i.putExtra("download_id", id);
			i.putExtra("request_type",
					1);
			i.putExtra("packagename",
					mcDownloadInfo.getPackageName());
			i.putExtra("request_resourceid",
					mcDownloadInfo.getResourceId() + "");
			activity.startService(i);
		} catch (Exception t) {
			LogHelper.e("Continue error:", t);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * 停止或者取消下载Service
	 * @param activity
	 * @param mcDownloadInfo
	 * @param isstop
	 */
	public static void stopOrCancelDownloadService(Activity activity, DownloadInfo mcDownloadInfo,boolean isstop){
		// Stop (isstop true) looks only for a row in status 1 and sends request_type 4. Cancel
		// also accepts statuses 2 and 4 and sends request_type 7. With no matching row nothing is
		// sent, and unlike the start paths no request_resourceid extra is added.
		Cursor cursor = null;
    	long id = -1;
    	try{
    		ContentResolver cr = activity.getContentResolver();
    		if(isstop){
        		String where = "download_status=?"+" and "+"resource_id=? ";
        		String[] whereArg = {"1",mcDownloadInfo.getResourceId()+""};
        		cursor  = cr.query(DownloadManager.CONTENT_URI,
        				null, where, whereArg, null);
        	}else{
        		String where = "download_status in (?,?,?)"+" and "+"resource_id=? ";
        		String[] whereArg = {"2","4","1",mcDownloadInfo.getResourceId()+""};
        		cursor  = cr.query(DownloadManager.CONTENT_URI,
        				null, where, whereArg, null);
        	}
			if(null!=cursor&&cursor.moveToFirst()){
				id = cursor.getLong(cursor
						.getColumnIndexOrThrow("_id"));
			}
			if(id == -1){
				return ;
			}
	    	Intent i = new Intent(activity,DownloadService.class);
			i.putExtra("download_id", id);
			if(isstop){
				i.putExtra("request_type", 4);
			}else{
				i.putExtra("request_type", 7);
			}
			i.putExtra("packagename", mcDownloadInfo.getPackageName());
			activity.startService(i);
		 } catch (Exception e) {
			LogHelper.e("stopOrCancelDownloadService->error:",e);
		 } finally{
			if(null != cursor) {
				cursor.close();
			}
		 }
	}
	
	/**
	 * 通过消息更新已经按钮状态
	 */
	public static void setDownLoadInfoStatus(DownloadInfo downloadInfo,Context context) {
		 // Refreshes a model from its provider row. A row in status 5 leaves the model untouched.
		 // Otherwise the bytes, file, network status and id are copied, and the same status
		 // mapping as setInstallStatus is applied for 1, 2, 3, 4 and 6, with no toasts. Any other
		 // status keeps the install status but still updates those fields.
		 DownloadBean  bean=getDownloadBean(downloadInfo,context);
		// 此时返回的status只有不是成功时候，才能取，否则传进来就是成功或者安装中，用户如果不删除后台下载管理，进度时没有意义的。
		if(null!=bean){
			int status=bean.getDownloadStatus();
			if(5 != status){
				downloadInfo.setCurrentBytes(bean.getDownloadLength());
				downloadInfo.setLocalFile(bean.getFilePathAndName());
				downloadInfo.setNetWorkStatus(bean.getNetWorkStatus());
				downloadInfo.setDownloadId(bean.getDownloadId());
			    switch(status){
	 			case 1:
	 				downloadInfo.setInstallStatus(4);
	 				return;
	 			case 2:
	 				downloadInfo.setInstallStatus(7);
	 				return;
	 			case 3:
	 				downloadInfo.setInstallStatus(5);
					return;
	 			case 4:
	 				downloadInfo.setInstallStatus(6);
	 				return;
	 			case 6:
	 				downloadInfo.setInstallStatus(11);
					return;
	 			}
			}
		}
	}

	/**
	 * 根据资源ID查询下载记录
	 */
	public static DownloadBean getDownloadBean(DownloadInfo downloadInfo,Context context) {
		// Returns null when the context is null, when no row matches, or when the query throws.
		// The exception is swallowed, so the three cases cannot be told apart. When several rows
		// share the resource id, only the first is read.
		DownloadBean mcDownloadBean = null;
		if (null != context) {
			Cursor cursor = null;
			try {
				ContentResolver cr = context.getContentResolver();
				String where = "resource_id =? ";
				String[] whereArg = { downloadInfo.getResourceId() + "" };
				cursor = cr.query(DownloadManager.CONTENT_URI, null, where,
						whereArg, null);
				if (null != cursor) {
					mcDownloadBean = getDownloadBean(cursor);
				}

			} catch (Exception e) {
				 
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}

		}
		return mcDownloadBean;
	}

	/**
	 * 根据包名打开应用程序
	 * */
	public static void openApp(Context context, String pkgname) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// The launch intent is fetched before the check, and canRunApp then looks it up again.
			// When the app cannot run, a failure toast is shown; any exception is logged and shown
			// as the same toast.
			Intent intent = packageManager.getLaunchIntentForPackage(pkgname);
			if (DownloadUtils.canRunApp(context, pkgname)) {
				context.startActivity(intent);
			} else {
				Toast.makeText(context,R.string.open_app_failure, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			LogHelper.e("openApp->error:"+e.getMessage());
			Toast.makeText(context,R.string.open_app_failure, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 安装应用
	 * */
	public static void installApp(Context context, File file) {
		// Uses a file URI with the APK MIME type, and adds FLAG_ACTIVITY_NEW_TASK so a
		// non-Activity context can start the installer.
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 根据包名获取当前应用的状态
	 * @param context
	 * @param packageName
	 * @param versionCode
	 * @return 状态标识:1.有新版可升级|2.已是最新版本|3.未安装
	 */
	public static int installStatus(Context context, String packageName, int versionCode) {
		// Any exception from the lookup, including a null result that makes info.versionCode
		// throw, falls back to 3. Example: offered versionCode 12 against installed 10 gives 1;
		// installed 12 or higher gives 2.
		int status = 3;
		try {
			PackageInfo info = SignatureUtil.getPackageInfo(context,packageName);
			if(versionCode>info.versionCode){
				status=1;
			}else{
				status=2;
			}
		} catch (Exception e) {
			status = 3;
		}
		return status;
	}
	
	/**
	 * 根据cursor来获取DownloadBean
	 * @param cursor
	 * @return
	 */
	public static DownloadBean getDownloadBean(Cursor cursor){
		// Reads only the first row and leaves the cursor open; the caller owns the cursor and must
		// close it. getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
		// and this overload does not catch it. A null or empty cursor yields null.
		DownloadBean mcDownloadBean = null;
		if(null != cursor && cursor.moveToFirst()){
			long id = cursor.getLong(cursor
					.getColumnIndexOrThrow("_id"));
			String mcurl = cursor.getString(cursor
					.getColumnIndexOrThrow("download_url"));
			String mlocal_file_path = cursor.getString(cursor
					.getColumnIndexOrThrow("local_file_path"));
			String mlocal_file_name = cursor.getString(cursor
					.getColumnIndexOrThrow("file_name"));
			String mapp_name = cursor.getString(cursor
					.getColumnIndexOrThrow("app_name"));
			String mpackage_name = cursor.getString(cursor
					.getColumnIndexOrThrow("package_name"));
			int mversion_Code = cursor.getInt(cursor
					.getColumnIndexOrThrow("version_code"));
			String mversion_name = cursor.getString(cursor
					.getColumnIndexOrThrow("version_name"));
			int mthread_id = cursor.getInt(cursor
					.getColumnIndexOrThrow("thread_id"));
			String resource_id = cursor.getString(cursor
					.getColumnIndexOrThrow("resource_id"));
			long download_len = cursor.getLong(cursor
					.getColumnIndexOrThrow("download_length"));
			long total_len = cursor.getLong(cursor
					.getColumnIndexOrThrow("total_length"));
			int mstatus = cursor.getInt(cursor
					.getColumnIndexOrThrow("download_status"));
			int mnetwork_status = cursor.getInt(cursor
					.getColumnIndexOrThrow("network_status"));
			int mdownloadtype = cursor.getInt(cursor
					.getColumnIndexOrThrow("download_type"));
			long last_mod = cursor.getLong(cursor
					.getColumnIndexOrThrow("lastmod_time"));
			long release_time = cursor.getLong(cursor
					.getColumnIndexOrThrow("release_time"));
			String resource_content = cursor.getString(cursor
					.getColumnIndexOrThrow("resource_content"));
			mcDownloadBean = new DownloadBean();
			mcDownloadBean.setDownloadId(id);
			mcDownloadBean.setDownloadUrl(mcurl);
			mcDownloadBean.setNetWorkStatus(mnetwork_status);
			mcDownloadBean.setFilePath(mlocal_file_path);
			mcDownloadBean.setFileName(mlocal_file_name);
			mcDownloadBean.setAppName(mapp_name);
			mcDownloadBean.setPackageName(mpackage_name);
			mcDownloadBean.setVersionCode(mversion_Code);
			mcDownloadBean.setVersionName(mversion_name);
			mcDownloadBean.setThreadId(mthread_id);
			mcDownloadBean.setResourceId(resource_id);
			mcDownloadBean.setDownloadLength(download_len);
			mcDownloadBean.setTotalLength(total_len);
			mcDownloadBean.setDownloadStatus(mstatus);
			mcDownloadBean.setLastModTime(last_mod);
			mcDownloadBean.setReleaseTime(release_time);
			mcDownloadBean.setDownloadType(mdownloadtype);
			mcDownloadBean.setContent(resource_content);
		}
		return mcDownloadBean;
	}
	

	
	/**
	 * 获取本地应用包大小
	 * 
	 * @param packInfo
	 * @return 安装包大小，获取不到时为0
	 */
	public static long getLocalAppSize(PackageInfo packInfo) {
		long size = 0;
		// File.length returns 0 for a missing file, so a stale sourceDir still gives 0 rather than
		// an error.
		String appPath = packInfo.applicationInfo.sourceDir;
		if (appPath == null || appPath.equals("")) {
			return size;
		}
		try {
			File file = new File(appPath);
			size = file.length();
		} catch (Exception e) {
		}
		return size;
	}

	/**
	 * 获取当前安装应用时间(兼容所有版本)
	 * <p>
	 * 优先反射lastUpdateTime字段，反射不到时使用安装包文件的修改时间估算
	 * 
	 * @param pInfo
	 * @return 安装时间，获取不到时为0
	 */
	public static long getHasInstalledAppTime(PackageInfo pInfo) {
		long time = 0;
		Class cls = pInfo.getClass();
		Field field = null;
		try {
			// The public field is looked up by reflection, so the code runs on platforms that lack
			// it. There getField throws, the exception is only printed, and time stays 0.
			field = cls.getField("lastUpdateTime");
			if (field != null) {
				time = field.getLong(pInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A field value of 0 also triggers the fallback to the APK file's modification time. If
		// the file is missing too, the result stays 0.
		if (time == 0) {
			try {
				String appPath = pInfo.applicationInfo.sourceDir;
				if (!TextUtils.isEmpty(appPath)) {
					File temp = new File(appPath);
					if (temp.exists()) {
						time = temp.lastModified();
					}
				}
			} catch (Exception e) {
				time = 0;
			}
		}

		return time;
	}
	
	/**
	 * 判断应用是否可以运行。
	 * 
	 * <p>
	 * 与{@link PackageManager#queryIntentActivities(Intent, int)}不同， <br>
	 * 当pkgName指向的包不存在时，直接返回false，而非抛出错误。
	 */
	public static boolean canRunApp(Context context, String pkgName) {
		// Rejects empty names, then packages with no launch intent. Below API 11, any launch
		// intent counts as runnable; from 11 on, its categories must include LAUNCHER or INFO, and
		// a null category set returns false.
		if (TextUtils.isEmpty(pkgName)) {
			return false;
		}
		
		PackageManager pm = context.getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(pkgName);
		if (launch == null) {
			return false;
		}
		if (Build.VERSION.SDK_INT < 11) {
			return true;
		}

		Set<String>  categories = launch.getCategories();
		if (categories == null) {
			return false;
		}
		//图标显示在程序列表包括icon上表示为：categories.contains(Intent.CATEGORY_LAUNCHER)
		return  categories.contains(Intent.CATEGORY_LAUNCHER)
				|| categories.contains(Intent.CATEGORY_INFO);
	}

	/**
	 * 判断是否是系统应用。
	 */
	public static boolean isSystemApp(PackageInfo pInfo) {
		// Tests the FLAG_SYSTEM bit of the application flags.
		return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * 判断是否是系统 更新应用。
	 */
	public static boolean isSystemUpdateApp(PackageInfo pInfo) {
		// Tests the FLAG_UPDATED_SYSTEM_APP bit, which is separate from FLAG_SYSTEM.
		return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
	}

	/**
	 * 判断是否是系统 应用
	 * 
	 * @param pkgName
	 * @param context
	 * @return boolean
	 */
	public static boolean isSystemApp(String pkgName, Context context) {
		// Either flag counts as a system app. Only NameNotFoundException is caught, so an unknown
		// package gives false and other exceptions propagate.
		try {
			PackageInfo mPackageInfo = context.getPackageManager()
					.getPackageInfo(pkgName, 0);
			if (isSystemApp(mPackageInfo) || isSystemUpdateApp(mPackageInfo)) {
				return true;
			} else {
				return false;
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 打开系统应用管理界面
	 */
	public static void openSystemAppManage(Context context,String pkgName) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		// From API 9 the public details action takes the package through a package: URI. Older
		// levels target the settings component directly and pass the package as an extra.
		if (apiLevel >= 9) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts(SCHEME, pkgName, null);
			intent.setData(uri);
		} else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
			// 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
			final String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22
					: APP_PKG_NAME_21);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
			intent.putExtra(appPkgName, pkgName);
		}
		context.startActivity(intent);
	}
	/**
	 * @describe 当前是否网络正常
	 * @param context
	 * @return int 网络类型，1为wifi；已记录为wifi连接时直接返回1
	 */
	public static int checkWifi(Context context){
		// When the flag is already set, this returns 1 at once without querying. Otherwise it asks
		// NetWorkUtils for the type and caches only a result of 1. Example: the first call sees
		// type 1 and sets the flag, and later calls return 1 even if the network changes. A result
		// of 0 or 2 is not cached.
		int internetStatus = 1;
		boolean autoWifi = DownloadUtils.getWifiConnState().get();
		if(!autoWifi){
			internetStatus = NetWorkUtils.getNetworkType(context);
			if(internetStatus==1){
				DownloadUtils.setWifiConnState(true);
			}
		}
		return internetStatus;
	}
	public static void saveNetWorkStatus(int type){
		try{
			// Each call writes a new timestamped file under the SD root's error-log directory,
			// holding the single line "networkType:<type>", for example "networkType:1". All
			// failures are silently ignored.
			String logFileName = "network_" + System.currentTimeMillis()
			+ ".txt";
	File logFileDir = new File(AndroidSysUtils.getSDRootToFile(),
			AppConfig.DEFAULT_ERROR_LOG_SAVE_PATH);
	if (!logFileDir.exists()) {
		logFileDir.mkdirs();
	}
	File logFile = new File(logFileDir, logFileName);
	List<String> newContent = new ArrayList<String>();
	newContent.add("networkType:" + type);
	FileUtils.writeLines(logFile, newContent);
		}catch (Exception e) {
		}
	}
	public static String getLocalFilePath(){
		// Once resolved, the path is reused. Without SD storage the empty value is returned
		// uncached, so the next call tries again; otherwise the directory is created if needed and
		// remembered.
		if(StringUtils.isNotBlank(filePath)){
			return filePath;
		}else{
			if(!AndroidSysUtils.checkSDExists()){
				return filePath;
			}
            File f= AndroidSysUtils.getSDRootToFile();
	    	File f1=new File(f.getAbsolutePath(),AppConfig.DOWNLOAD_DIR);
	    	if(!f1.exists()){
	    		 f1.mkdirs();
	    	}
	    	filePath=f1.getAbsolutePath();
		return filePath;
		}
	}
	/**
	 * 生成下载文件名
	 * @return
	 */
	public static String getFileName(String appName ,String versionName ,String packageName){
		String appn =appName;
		String name="";
		String extension="";
        // A blank app name falls back to the package name.
        if(StringUtils.isBlank(appn)) {
     	   appn =  packageName;
        }
		// A version name longer than 10 characters is cut to its first 9. For example,
		// "10.20.30.40.5" becomes "10.20.30.", while "1.2.3" is kept whole, giving a name like
		// <prefix>1.2.3_<millis>.apk. The millisecond suffix keeps repeated downloads of the same
		// version from sharing a name.
		if(versionName.length()>10){
			name=PinyinToolkit.cn2FirstSpell(appn)+versionName.substring(0, 9)+"_"+System.currentTimeMillis();
		}else{
			name=PinyinToolkit.cn2FirstSpell(appn)+versionName+"_"+System.currentTimeMillis();
		}
		extension = ".apk";
		
		return name+extension;
	}
	/**
	 * 获取机型
	 * @return
	 */
	public static String getCurrmode() {
		// Build.MODEL is read on the first call only and returned from the field afterwards.
		if("-1".equals(currMode)){
			currMode= Build.MODEL;
		}
		return currMode;
	}
}
