/*
 * Runs the download queue as a started Android service. Intents carry a record id, a resource id
 * and a request code, and onStartCommand turns them into start, queue, pause, cancel, install or
 * clear actions on rows of the DownloadManager content provider. At most MAX_DOWNLOAD_COUNT
 * regular DownloadThreads run at once, tracked in cacheCurrDh, while rows in status 4 wait until
 * startDownloadThreadByQueue promotes one each time a slot frees. Worker threads report back
 * through MyDownloadStatusCallBackListener, which broadcasts to clients, maintains the
 * finished-download map and posts to myHandler so notifications are built on the main thread.
 * Records with resource id 0 use a separate map and their own progress notification, and go
 * straight to the system installer when they finish.
 */
package com.lenovo.mgc.downloadservice.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lenovo.mgc.R;
import com.lenovo.mgc.downloadservice.BeanData;
import com.lenovo.mgc.downloadservice.DownloadBean;
import com.lenovo.mgc.downloadservice.DownloadManager;
import com.lenovo.mgc.downloadservice.DownloadStatusCallBackListener;
import com.lenovo.mgc.downloadservice.DownloadThread;
import com.lenovo.mgc.downloadservice.autoinstall.SilentInstaller;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.SettingPreferences;
import com.lenovo.mgc.utils.SignatureUtil;
import com.lenovo.mgc.utils.StringUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadService extends Service {
	private Context mContext = this;
	/**
	 * Caps the regular downloads held in cacheCurrDh. With a value of 1, a second start request
	 * while one download runs is written as status 4 and queued instead of running in parallel;
	 * threads in myLegcCurrDh are not counted.
	 */
	private static final int MAX_DOWNLOAD_COUNT = 1;
	private SettingPreferences sp;
	/**
	 * One listener instance is passed to every DownloadThread.init, so all worker callbacks arrive
	 * here; its synchronized onDownloadSize therefore serialises progress reports from every
	 * thread.
	 */
	private DownloadStatusCallBackListener mCallBackListener = new MyDownloadStatusCallBackListener();
	
	/**
	 * Keyed by download record _id, this holds the regular threads that are started or about to
	 * start. Its size is what is compared with MAX_DOWNLOAD_COUNT and what the progress
	 * notification shows; it is a ConcurrentHashMap because worker callbacks and helper threads
	 * change it while it is read.
	 */
	private final Map<Long,DownloadThread> cacheCurrDh = new ConcurrentHashMap<Long,DownloadThread>();
	/**
	 * Threads for records with resource id 0, kept apart so they use no queue slot and are not
	 * counted in the progress notification; an entry is removed when its download reaches the
	 * install step in legcUpgradeStatusNotify.
	 */
	private final Map<Long,DownloadThread> myLegcCurrDh = new ConcurrentHashMap<Long,DownloadThread>();
	/**
	 * Records whose download ended with status 6 or 3 and still await install; its size drives the
	 * finish notification, and installSuccess and installError remove entries by package name or
	 * resource id.
	 */
	private final Map<Long,BeanData> currDownLoadFinishData =new ConcurrentHashMap<Long,BeanData>();
	private Notification downloadNotification;
	private Notification installNotification;//下载完成通知
	private NotificationManager notificationManager;
	/**
	 * These notification ids double as the Handler message codes, so posting a message with one of
	 * them rebuilds that notification.
	 */
	private static final int START_DOWNLOAD_NOTIFY_ID=111;
	private static final int DOWNLOAD_FINISH_ID = 112;
	private static final int AUTO_INSTALL_SUCCESS_ID = 113;
	private Notification autoinstallSuccessNotification;
	/**
	 * Implicit activity action used as the tap target of both the progress and the finish
	 * notifications.
	 */
	private static final String NOTIFICATION_DOWNLOAD_ACTIVITY = "com.lenovo.mgc.ui.mgcdownload.action";
	
	private static final int MY_DOWNLOAD_ID = 115;//下载更新乐固
	private Notification myInstallNotification;//乐固下载
	/**
	 * Message code only: it shows a toast and never names a notification.
	 */
	private static final int IS_WIFI_DOWNLOAD = 116;
	/**
	 * Rebuilds service state on creation: it clears the maps, deletes rows in statuses 4, 5 and 6,
	 * then restarts every row still in status 1.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		sp = new SettingPreferences(mContext);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		downloadNotification = new Notification();
		installNotification = new Notification();
		autoinstallSuccessNotification = new Notification();
		if(cacheCurrDh.size()>0){
			for(Map.Entry<Long, DownloadThread> entry:cacheCurrDh.entrySet()){
				DownloadThread downloadThread = entry.getValue();
				downloadThread.cancelDownload();
			}
		}
		cacheCurrDh.clear();
		currDownLoadFinishData.clear();
		myLegcCurrDh.clear();
		//清除总计状态是等待下载或等待安装的记录
		deleteAllWaitAndAutoInstallDownload();
		//-------恢复下 所有保存在下载库状态是下载中的下载项（应急用） 如果正常则不会有下载中的记录
		ContentResolver cr = mContext.getContentResolver();
		// Status 1 is what startDownloadThread writes just before starting a thread, so these are
		// rows that were running when the service last went away.
		String selection = "download_status=?";
		String[] selectionArgs={ "1" };
		Cursor cursor =null;
		try {
			cursor = cr.query(DownloadManager.CONTENT_URI, null, selection, selectionArgs, null);
			while (cursor != null && cursor.moveToNext()) {
				long pId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				// The thread must be in cacheCurrDh before startThread runs, because startThread
				// looks it up there and starts nothing if it is missing.
				DownloadThread downloadThread = new DownloadThread();
				cacheCurrDh.put(pId,downloadThread);
				startThread(pId,false);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Removes rows in status 4, 6 or 5 with one statement; values are bound to the placeholders in
	 * order, so their order has no effect. It runs on create and on destroy, so queued and
	 * waiting-to-install rows do not outlive the service.
	 */
	private void deleteAllWaitAndAutoInstallDownload() {
		ContentResolver cr = mContext.getContentResolver();
		String where = "download_status in (?,?,?) ";
		String[] selectionArgs = { "4", "6", "5" };
		int deleteCount = cr.delete(DownloadManager.CONTENT_URI, where, selectionArgs);
		Log.d("deleteAllWaitDownload->deleteCount:" + deleteCount);
	}
	
	/**
	 * Reads record id and resource id (both default -1) and a request code (default -1, which is
	 * ignored). Codes 4, 5, 7, 2, 3 and 6 do their work on a new thread; 1, 8 and 9 run on the
	 * main thread. START_REDELIVER_INTENT makes the system deliver the last intent again if the
	 * process is killed, so a request can be repeated.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			
			final long id = intent.getLongExtra("com.lenovo.mgc.intent.recordData_id", -1L);
			long idtemp=id;
			final long resourceId = intent.getLongExtra("com.lenovo.mgc.intent.recordData_rid", -1L);
			long resourceIdTemp = resourceId;
			final int status = intent.getIntExtra("com.lenovo.mgc.intent.requeststatus", -1);
			
			final String packageName = intent.getStringExtra("com.lenovo.mgc.intent.packagename");
			if (status != -1) {
				switch (status) {
					case 1:
						// A resource id of 0 with no regular thread under this id starts at once
						// in myLegcCurrDh, bypassing the cap. Example: with one regular download
						// running, id 7 with resource id 0 starts immediately, while id 8 with
						// resource id 42 falls to the next branch and is queued.
						if ( resourceId == 0L && cacheCurrDh.get(id)==null) {
							myLegcCurrDh.put(id, new DownloadThread());
							startThread(id, true);
						} else if(cacheCurrDh.size() >= MAX_DOWNLOAD_COUNT ){
							ContentResolver cr = mContext.getContentResolver();
							Uri uri = DownloadManager.getIdUri(id);
							ContentValues cv = new ContentValues();
							cv.put("download_status", 4);
							cr.update(uri, cv, null, null);
							
							BeanData beanData = new BeanData();
							beanData.id = id;
							beanData.resourceId = resourceId;
							beanData.status = 4;
							mCallBackListener.onDownloadExeStatus(beanData);
						}else if(cacheCurrDh.get(id)==null){
							cacheCurrDh.put(id,new DownloadThread());
							startThread(id,false);
						}	
					    break;
					// Only the resource id is passed; installError(long) finds the matching record
					// itself.
					case 5:
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								installError(resourceIdTemp);
							}
						}).start();
						break;
					// Code 4 pauses via stopDownload and code 7 below cancels via cancelDownload;
					// both go through stopOrPaused.
					case 4:
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								stopOrPaused(idtemp,resourceIdTemp,true);
							}
						}).start();
						
						break;
					case 7:
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								stopOrPaused(idtemp,resourceIdTemp,false);
							}
						}).start();
						
						break;
					case 2:
						if(StringUtil.isNotBlank(packageName)){
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									Log.d("REQUEST_STATUS_INSTALL_SUCCESS");
									installSuccess(packageName);
								}
							}).start();
						}
						break;
					// Deletes only rows for this package that are in status 5, then broadcasts
					// status 12 with an empty path for the resource id taken from the intent.
					case 3:
						if(StringUtil.isNotBlank(packageName)){
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									Log.d("REQUEST_STATUS_APP_REMOVE");
									ContentResolver cr = mContext.getContentResolver();
									int delete = cr.delete(DownloadManager.CONTENT_URI,
											"package_name" + "=? and "
													+ "download_status" + "=? ",
											new String[] { packageName, "5" });
									Log.d("REQUEST_STATUS_APP_REMOVE,deletecount:" + delete);
									sendDownloadBroadcast(resourceIdTemp,12,"");
								}
							}).start();
						}
						break;
					case 6:
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// Promotes queued rows until the cap is reached. The size
								// comparison ends the loop when a pass adds nothing, for example
								// when no row is in status 4; without it the loop would spin
								// forever with size 0 below the cap of 1.
								while(cacheCurrDh.size()<MAX_DOWNLOAD_COUNT){
									int before = cacheCurrDh.size();
									startDownloadThreadByQueue();
									// 队列中没有可启动的下载时退出
									if(cacheCurrDh.size()==before){
										break;
									}
								}
							}
						}).start();
						break;
					case 8:
						
						clearDownloadRecord();
					
						break;
					// Launches the installer for the given file path only when that file exists.
					case 9:
						String installFilePath = intent.getStringExtra("com.lenovo.mgc.intent.myinstallfile");
						File file = new File(installFilePath);
						boolean isinstall = true;
						if (!file.exists()) {
							isinstall = false;
						}
						if(isinstall){
							DownloadUtils.installApp(mContext,file);
						}
						break;
					default:
						break;
				}	
			
			}
			
		}
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Cancels every regular thread, clears both maps, removes all four notifications, deletes
	 * every provider row (null selection), then closes idle HTTP connections in DownloadThread.
	 */
	public void clearDownloadRecord(){
		if(cacheCurrDh.size()>0){
			for(Map.Entry<Long, DownloadThread> entry:cacheCurrDh.entrySet()){
				DownloadThread downloadThread = entry.getValue();
				downloadThread.cancelDownload();
			}
		}
		cacheCurrDh.clear();
		currDownLoadFinishData.clear();
		notificationManager.cancel(START_DOWNLOAD_NOTIFY_ID);
		notificationManager.cancel(DOWNLOAD_FINISH_ID);
		notificationManager.cancel(AUTO_INSTALL_SUCCESS_ID);
		notificationManager.cancel(MY_DOWNLOAD_ID);
		ContentResolver cr = mContext.getContentResolver();
		
		int delCount = cr.delete(DownloadManager.CONTENT_URI, null, null);
		Log.d("delCount:" + delCount);
		DownloadThread.closeIdleHttpClient();
	}
	
	/**
	 * Same teardown as clearDownloadRecord, except that only rows in statuses 4, 5 and 6 are
	 * deleted; rows in status 1 stay, so the next onCreate restarts them.
	 */
	@Override
	public void onDestroy() {
		Log.d("service onDestroy");
		super.onDestroy();
		if(cacheCurrDh.size()>0){
			for(Map.Entry<Long, DownloadThread> entry:cacheCurrDh.entrySet()){
				DownloadThread downloadThread = entry.getValue();
				downloadThread.cancelDownload();
			}
		}
		cacheCurrDh.clear();
		currDownLoadFinishData.clear();
		notificationManager.cancel(START_DOWNLOAD_NOTIFY_ID);
		notificationManager.cancel(DOWNLOAD_FINISH_ID);
		notificationManager.cancel(AUTO_INSTALL_SUCCESS_ID);
		notificationManager.cancel(MY_DOWNLOAD_ID);
		deleteAllWaitAndAutoInstallDownload();
	}
	
	/**
	 * Synchronized on the service, so it cannot interleave with startDownloadThreadByQueue,
	 * stopOrPaused and the other locked methods that read cacheCurrDh.
	 */
	private  synchronized void removeCacheCurrDh(long id){
		Log.d("removeCacheCurrDh");
		if(cacheCurrDh.get(id)!=null){
			cacheCurrDh.remove(id);
		}
	}
	
	/**
	 * Runs on whichever thread calls it; anything that touches notifications or toasts goes
	 * through myHandler instead of being done here.
	 */
	private final class MyDownloadStatusCallBackListener implements
			DownloadStatusCallBackListener {
		/**
		 * Resource id 0 progress goes to the custom notification with status 0, which
		 * legcUpgradeStatusNotify treats as a progress update. The 100 ms sleep happens while
		 * holding this listener's lock, so it also throttles reports from other threads. Every
		 * other download is broadcast with status 1, the byte count and the resource id.
		 */
		@Override
		public synchronized void onDownloadSize(long id, long resourceId, long downloadsize) {
			if(resourceId==0L){
				BeanData data=new BeanData();
				data.id = id;
				data.resourceId = resourceId;
				data.downloadLen = downloadsize;
				data.status = 0;
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				legcUpgradeStatusNotify(data);
			}else{
				
				 Intent intent=new Intent();
				 intent.setAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
				 intent.putExtra("com.lenovo.mgc.download.status.intent.extra", 1);
				 intent.putExtra("com.lenovo.mgc.download.downloadSize.intent.extra", downloadsize);
				 intent.putExtra("com.lenovo.mgc.download.refId.intent.extra", resourceId);
				 mContext.sendBroadcast(intent);
				
			}
			
			
		}
		
		/**
		 * Every status is broadcast to clients first, then handled. For status 6 the slot is freed
		 * before startDownloadThreadByQueue runs, because that method returns early while
		 * cacheCurrDh is at the cap. The record then joins the finish map, the finish notification
		 * is refreshed with sound flag "1", and silent install runs on a new thread.
		 */
		@Override
		public void onDownloadExeStatus(final BeanData data) {
			sendDownloadBroadcast(data.resourceId, data.status, data.filePathAndName);
			if(data.status == 6){
				removeCacheCurrDh(data.id);
				myHandler.sendMessage(myHandler.obtainMessage(START_DOWNLOAD_NOTIFY_ID));
				startDownloadThreadByQueue();
				
				currDownLoadFinishData.put(data.id, data);
				myHandler.sendMessage(myHandler.obtainMessage(DOWNLOAD_FINISH_ID,"1"));
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						autoInstall(data);	
					}
				}).start();
			}else if(data.status == 3 && data.resourceId == 0L){
				//乐固安装
				BeanData beanData=copyBeanData(data);
				beanData.downloadLen = 0L;
				beanData.status = 1;
				legcUpgradeStatusNotify(beanData);
			}else if(data.status == 3){
				removeCacheCurrDh(data.id);
				myHandler.sendMessage(myHandler.obtainMessage(START_DOWNLOAD_NOTIFY_ID));
				startDownloadThreadByQueue();
				
				currDownLoadFinishData.put(data.id, data);
				myHandler.sendMessage(myHandler.obtainMessage(DOWNLOAD_FINISH_ID,"1"));
			}else if(data.status == 9){//文件不存在
				removeCacheCurrDh(data.id);
				myHandler.sendMessage(myHandler.obtainMessage(START_DOWNLOAD_NOTIFY_ID));
				startDownloadThreadByQueue();
			}else if(data.status == 10){//连接超时
				removeCacheCurrDh(data.id);
				myHandler.sendMessage(myHandler.obtainMessage(START_DOWNLOAD_NOTIFY_ID));
				startDownloadThreadByQueue();
			}else if(data.status == 2){
				removeCacheCurrDh(data.id);
				myHandler.sendMessage(myHandler.obtainMessage(START_DOWNLOAD_NOTIFY_ID));
				startDownloadThreadByQueue();
			}else if(data.status == 13){
				removeCacheCurrDh(data.id);
				myHandler.sendMessage(myHandler.obtainMessage(IS_WIFI_DOWNLOAD));
			}else if(data.status == 7){
				removeCacheCurrDh(data.id);
				myHandler.sendMessage(myHandler.obtainMessage(START_DOWNLOAD_NOTIFY_ID));
				File file = new File(data.filePathAndName);
				//终止或取消时删除下载文件
				if(file.exists()){
					file.delete();
				}
				startDownloadThreadByQueue();
			}	
		}

	}
	
	/**
	 * Created with no Looper argument during field initialisation, so it uses the Looper of the
	 * thread that constructs the service; messages posted from worker threads are handled there.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_DOWNLOAD_NOTIFY_ID://下载进行中
				downloadNotify();
				break;
			case DOWNLOAD_FINISH_ID:
				// "0" refreshes without sound. Only finished downloads post "1"; removals in
				// installSuccess and installError send no object, so the count updates silently.
				String soundFlag="0";
				if(msg.obj!=null){
					soundFlag=msg.obj.toString();
				}
				waitInstallNotifity(soundFlag);
				break;
			case AUTO_INSTALL_SUCCESS_ID:
				final BeanData data = (BeanData)msg.obj;
				autoinstallSuccessNotifity(data);
				break;
			case IS_WIFI_DOWNLOAD:
				try {
					Toast.makeText(mContext, R.string.wifi_download_title, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The count comes from cacheCurrDh, so it covers running regular downloads only. An empty map
	 * cancels the notification; otherwise the single Notification object is refilled and posted
	 * again under the same id.
	 */
	private void downloadNotify() {
		
		int size = cacheCurrDh.size();
		if(size <=0){
			notificationManager.cancel(START_DOWNLOAD_NOTIFY_ID);
		}else {
			String tickerText = getString(R.string.download_notification_ticket,size);
	        SpannableString ss = new SpannableString(tickerText);
	        ss.setSpan(new ForegroundColorSpan(0xffffffff), 0,
	                ss.length(),
	                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	        
			downloadNotification.tickerText = ss;
			downloadNotification.icon = R.drawable.icon_down_logo_top;
			downloadNotification.when = System.currentTimeMillis();
			downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent it=new Intent(NOTIFICATION_DOWNLOAD_ACTIVITY);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its
			// extras rather than creating a new one per refresh.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
			String title = getString(R.string.download_notification_title);
			String contentText = getString(R.string.download_notification_content,size);
			
			downloadNotification.setLatestEventInfo(mContext, title,contentText, contentIntent);
			notificationManager.notify(START_DOWNLOAD_NOTIFY_ID, downloadNotification);
		}
	}
	
	
	
	/**
	 * Mirrors downloadNotify but counts currDownLoadFinishData; any exception while building or
	 * posting is dropped so a failed refresh leaves the previous notification.
	 */
	private void waitInstallNotifity(String soundFlag){			
		int size = currDownLoadFinishData.size();		
		if(size <=0){
			notificationManager.cancel(DOWNLOAD_FINISH_ID);
		}else {
				String tickerText = getString(R.string.download_notification_finish_ticket,size);
		        SpannableString ss = new SpannableString(tickerText);
		        ss.setSpan(new ForegroundColorSpan(0xffffffff), 0,
		                ss.length(),
		                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);		       
				installNotification.tickerText = ss;
				installNotification.icon = R.drawable.icon_down_logo_finish;
				installNotification.when = System.currentTimeMillis();
				if("1".equals(soundFlag)){
					installNotification.defaults=Notification.DEFAULT_SOUND;
				}
				installNotification.flags = Notification.FLAG_AUTO_CANCEL;	
			    try {
			    	Intent it=new Intent(NOTIFICATION_DOWNLOAD_ACTIVITY);
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
					String title = getString(R.string.download_notification_finish_title);
					String contentText = getString(R.string.download_notification_finish_content,size);
					installNotification.setLatestEventInfo(mContext, title,contentText, contentIntent);
					notificationManager.notify(DOWNLOAD_FINISH_ID, installNotification);
				} catch (Exception e) {
				}
			}
	}
	/**
	 * Does nothing until legcUpgradeNotify has created myInstallNotification. Status 1 cancels the
	 * progress notification, drops the thread and opens the installer for the file; any other
	 * status updates the progress text and bar.
	 */
	private void legcUpgradeStatusNotify(BeanData data){
		if(myInstallNotification!=null){
			if(data.status==1){
				try {
					notificationManager.cancel(MY_DOWNLOAD_ID);
					if(myLegcCurrDh.get(data.id)!=null){
						myLegcCurrDh.remove(data.id);
					}
					File file = new File(data.filePathAndName);
					DownloadUtils.installApp(mContext,file);
				} catch (Exception e) {
					Log.e("error:",e);
					e.printStackTrace();
				}
				
			}else{
				if(myLegcCurrDh.get(data.id)!=null){
					long len = myLegcCurrDh.get(data.id).getDownloadBean().getTotalBytes();
					// Computed in long before the int cast, so large files do not overflow:
					// 3,500,000 of 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35.
					int progress=(int) (data.downloadLen*100/len);
					myInstallNotification.contentView.setTextViewText(R.id.content_view_text1, progress+"%");
					myInstallNotification.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);
					notificationManager.notify(MY_DOWNLOAD_ID, myInstallNotification);
				}
			}
		}
	}
	/**
	 * Builds a fresh notification with the download_content_view layout and posts it; each
	 * resource-id-0 start replaces the previous object, which legcUpgradeStatusNotify then fills
	 * in.
	 */
	private  void legcUpgradeNotify(){
		myInstallNotification = new Notification();
		  myInstallNotification.icon=R.drawable.icon_down_logo_top;  
		  //设置通知出现时间
		  myInstallNotification.when=System.currentTimeMillis();
		  String ticker = getString(R.string.legcUpgrade_notification_ticket);
		  myInstallNotification.tickerText=ticker;  
		  myInstallNotification.flags=Notification.FLAG_AUTO_CANCEL;
		  RemoteViews views = new RemoteViews(mContext.getPackageName(),R.layout.download_content_view);  
		  myInstallNotification.contentView=views;
          notificationManager.notify(MY_DOWNLOAD_ID, myInstallNotification);
	}
	
	/**
	 * First runs installSuccess for the package (broadcast, map removal, row deletion). It then
	 * posts a notification that opens the installed app, returning without posting if the package
	 * has no launch intent or the PendingIntent cannot be made.
	 */
	private void autoinstallSuccessNotifity(BeanData beanData) {
		installSuccess(beanData.packageName);
		String tickerText = getString(R.string.download_notification_install_success_content,beanData.appName);
		SpannableString ss = new SpannableString(tickerText);
		ss.setSpan(new ForegroundColorSpan(0xffffffff), 0,
				ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		autoinstallSuccessNotification.tickerText = ss;
		autoinstallSuccessNotification.icon = R.drawable.icon_down_logo_finish;
		autoinstallSuccessNotification.when = System.currentTimeMillis();
		autoinstallSuccessNotification.flags = Notification.FLAG_AUTO_CANCEL;	
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(beanData.packageName);
		if(intent==null){
			Log.d("autoinstallSuccessNotifity->intent is null");
			return;
		}
		
		PendingIntent contentIntent;
		try {
			contentIntent= PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);		
		} catch (Exception e) {
			Log.e("autoinstallSuccessNotifity->error:",e);
			return;
		}
		String title = tickerText;
		String contentText = getString(R.string.download_notification_install_success_content,beanData.appName);
		autoinstallSuccessNotification.setLatestEventInfo(mContext, title,contentText, contentIntent);
		notificationManager.notify(AUTO_INSTALL_SUCCESS_ID, autoinstallSuccessNotification);
	}
	
	/**
	 * 从队列获取一个下载重新进行下
	 */
	private synchronized void startDownloadThreadByQueue() {
		// Returns at once while cacheCurrDh is at the cap. Otherwise it starts at most one
		// status-4 row per call, registering the thread before starting it; callers that need more
		// slots filled call it repeatedly, as request code 6 does.
		Uri uri;
		uri = DownloadManager.CONTENT_URI;
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		
		String status = "4";
		if(cacheCurrDh.size()>=MAX_DOWNLOAD_COUNT){
			return;
		}
		try {
			cursor = cr.query(uri, null, "download_status" + "=?", new String[] { status }, null);
			if (cursor != null) {
					// Which status-4 row is chosen is decided by DownloadUtils.getDownloadBean;
					// the query gives no sort order.
					DownloadBean downloadBean = DownloadUtils.getDownloadBean(cursor);
					if(downloadBean==null){
						//没有等待下载的任务，不需要启动下载线程
						return;
					}
					if(cacheCurrDh.get(downloadBean.getId())==null){
						DownloadThread downloadThread = new DownloadThread();
						downloadThread.init(mContext, downloadBean, mCallBackListener,sp);//启动下载线程
						// Registered before startDownloadThread so that the cap check counts it
						// and that method's failure paths can remove it again.
						cacheCurrDh.put(downloadBean.getId(), downloadThread);//放入启动过的下载线程的缓存队列
						startDownloadThread(downloadThread,false);
					}
				if(cursor!=null){
					cursor.close();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;
		}
	}

	
	/**
	 * Loads the row by id. If the row is gone the pre-registered entry is dropped and the queue
	 * advances. Otherwise the thread is taken from the map the flag selects and re-initialised
	 * with the fresh bean, so the caller must register the thread first.
	 */
	private void startThread(Long id,boolean legcUpgrade){
		ContentResolver cr = mContext.getContentResolver();
		DownloadBean downloadBean = null;
		Cursor cursor = null;
		try {
			Uri uri = DownloadManager.getIdUri(id);
			cursor = cr.query(uri, null, null, null, null);
			downloadBean = DownloadUtils.getDownloadBean(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;
		}
		if(downloadBean==null){// 用户删除下载条目
			removeCacheCurrDh(id);
			startDownloadThreadByQueue();
			
			Log.d("downloadBean:"+"removeCacheCurrDh");
			return;
		}
		DownloadThread downloadThread=null;
		if(legcUpgrade){
			legcUpgradeNotify();
			downloadThread = myLegcCurrDh.get(id);
		}else{
			downloadThread = cacheCurrDh.get(id);
		}
		
		if(downloadThread!=null){
			downloadThread.init(mContext, downloadBean, mCallBackListener,sp);//下载中的线程原来的bean被替换成新的bean
			startDownloadThread(downloadThread,legcUpgrade);//启动DownloadThread 
		}
		
	}
	
	
	/**
	 * A blank local path, or a file that cannot be sized, deletes the row, frees the slot, reports
	 * status 9 and promotes the next queued row. On success the row is updated to status 1 with
	 * names and length before the thread starts.
	 */
	private void startDownloadThread(DownloadThread dThread,boolean legcUpgrade) {
		DownloadBean downloadBean = dThread.getDownloadBean();
		long id = downloadBean.getId();
		String localFilePath = downloadBean.getLocalFilePath();
		Log.d("localFilePath:" + localFilePath);
		if (StringUtil.isBlank(localFilePath)) {
			removeCacheCurrDh(id);
			ContentResolver cr = mContext.getContentResolver();
			cr.delete(DownloadManager.getIdUri(id), null, null);
			BeanData beanData = new BeanData();
			beanData.id = id;
			beanData.resourceId = Long.parseLong(downloadBean.getResourceId());
			beanData.status = 9;
			beanData.filePathAndName = "";
			mCallBackListener.onDownloadExeStatus(beanData);
			startDownloadThreadByQueue();
		} else {
			String localFileName = downloadBean.getLocalFileName();
			File filePathAndName = new File(localFilePath, localFileName);
			Log.d("localFileName:" + localFileName);
			// Example: the row records 2,048 bytes downloaded but the file is gone, so the length
			// is reset to 0 and the stored offset no longer points into a file that does not
			// exist.
			if(!filePathAndName.exists()&&downloadBean.getDownloadLength()>0){
				downloadBean.setDownloadLength(0);
			}
			try {
				RandomAccessFile randOut = new RandomAccessFile(filePathAndName, "rw");
				// setLength makes the file exactly the total size, growing or truncating it; a
				// 10,000,000-byte download gets a 10,000,000-byte file before any data arrives,
				// and an IOException here takes the failure path.
				randOut.setLength(downloadBean.getTotalBytes());
				randOut.close();
			} catch (Exception e) {
				Log.e("error:",e);
				removeCacheCurrDh(id);
				ContentResolver cr = mContext.getContentResolver();
				cr.delete(DownloadManager.getIdUri(id), null, null);
				BeanData beanData = new BeanData();
				beanData.id = id;
				beanData.resourceId = Long.parseLong(downloadBean.getResourceId());
				beanData.status = 9;
				beanData.filePathAndName = "";
				mCallBackListener.onDownloadExeStatus(beanData);
				startDownloadThreadByQueue();
				return;
			}
			
			ContentResolver cr = mContext.getContentResolver();
			Uri uri = DownloadManager.getIdUri(id);
			ContentValues cv = new ContentValues();
			cv.put("file_name", downloadBean.getFileName());
			cv.put("local_file_path", downloadBean.getFilePath());
			cv.put("download_status", 1);
			cv.put("download_length", downloadBean.getDownloadLength());
			cr.update(uri, cv, null, null);
			
			dThread.setDownloadBean(downloadBean);
			// Resource id 0 downloads show progress in their own notification, so the count
			// notification is not refreshed for them.
			if(!legcUpgrade){
				myHandler.sendMessage(myHandler.obtainMessage(START_DOWNLOAD_NOTIFY_ID));
			}
			
			// The thread starts only after the row is in status 1, so if the process dies
			// mid-download the next onCreate finds and restarts it.
			dThread.start();// 启动下载线程
		}
	}
	/**
	 * 自动安装下载完的apk
	 * 
	 * @param beanData
	 */
	private void autoInstall(BeanData beanData) {
		// Runs on a background thread. Result 0 posts the success message after a 100 ms pause; 1
		// or 4 remove the record through installError; -1 and every other value set the row to
		// status 3 and broadcast status 3 so it stays listed as finished.
		int installResult = SilentInstaller.install(mContext, beanData.filePathAndName, false);
		switch (installResult) {
		case 0:
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			myHandler.sendMessage(myHandler.obtainMessage(AUTO_INSTALL_SUCCESS_ID, beanData));
			break;
		case 1:
		case 4:
			installError(beanData);
			break;
		case -1:
			updateStatus(beanData.id, 3);
			sendDownloadBroadcast(beanData.resourceId, 3, beanData.filePathAndName);
			break;
		default:
			updateStatus(beanData.id, 3);
			sendDownloadBroadcast(beanData.resourceId, 3, beanData.filePathAndName);
			break;
		}
	}

	/**
	 * 更新下载条目状态
	 * 
	 * @param id
	 * @param status
	 */
	private void updateStatus(long id, int status) {
		// Changes only the download_status column of the row for this id.
		ContentResolver cr = mContext.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("download_status", status);
		cr.update(DownloadManager.getIdUri(id), cv, null, null);
	}
	
	/**
	 *  暂停或停止
	 * @param id
	 * @param resourceId
	 */
	private synchronized void stopOrPaused(long id , long resourceId,boolean ispaused){
		// No registered thread means the row is queued or unknown: it is deleted and status 7 is
		// reported, which broadcasts to clients and removes any file at the given path. A
		// registered thread is stopped or cancelled and later reports its own status; the queue
		// call then returns early because the slot is still taken, and the listener advances the
		// queue when that report arrives.
		DownloadThread downloadThread = cacheCurrDh.get(id);
		if(downloadThread==null){
			BeanData beanData = new BeanData();
			beanData.id = id;
			beanData.resourceId = resourceId;
			beanData.filePathAndName = "";
			beanData.status = 7;
			
			ContentResolver cr = mContext.getContentResolver();
			cr.delete(DownloadManager.getIdUri(id), null, null);
			mCallBackListener.onDownloadExeStatus(beanData);
			startDownloadThreadByQueue();
		}else{
			if(ispaused){
				downloadThread.stopDownload();
			}else{
				downloadThread.cancelDownload();
			}
			startDownloadThreadByQueue();
		}
	}

	/**
	 * 安装完成
	 * 
	 * @param packageName
	 */
	private synchronized void installSuccess(String packageName) {
		// Broadcasts status 5, removes the record from the finish map with a silent refresh,
		// deletes its row and, if the preference is set, deletes the package file. Exceptions from
		// the preference or the file delete are ignored.
		ContentResolver cr = mContext.getContentResolver();
		Log.d("installSuccess packageName:"+packageName);
		BeanData beanData = getBeanDataByFininshData(packageName);
		if (beanData != null) {
			sendDownloadBroadcast(beanData.resourceId, 5, beanData.filePathAndName);
			if(currDownLoadFinishData.get(beanData.id)!=null){
				currDownLoadFinishData.remove(beanData.id);
				myHandler.sendMessage(myHandler.obtainMessage(DOWNLOAD_FINISH_ID));
			}
			Uri uri = DownloadManager.getIdUri(beanData.id);
			int installDel = cr.delete(uri, null, null);
			Log.d("installDel:"+installDel);
			try {
				boolean delPackage=sp.getValue(SettingPreferences.DEL_APP_PACKAGE_KEY);
				if(delPackage){//如果设置中勾选了 安装后删除安装包
					File file=new File(beanData.filePathAndName);
					boolean delInstallFile=file.delete();
					Log.d("delInstallFile:"+delInstallFile);
				}
			} catch (Exception e) {
			}
			
		}
	}
	
	/**
	 * 安装应用前在beandata通知栏数据中找安装成功的apk数据
	 * 
	 * @param packageName
	 * @return
	 */
	private synchronized BeanData getBeanDataByFininshData(String packageName){
		// Searches the in-memory finish map by package name first. The fallback uses the installed
		// version code to find a status-3 row for the same package, so an install at versionCode
		// 42 matches only a row whose version_code is "42"; a package that is not installed
		// returns null.
		BeanData bData = null;
		for(BeanData co : currDownLoadFinishData.values()){
			if(co.packageName.equals(packageName)){
				bData = co;
				break;
			}
		}
		
		if(bData==null){//当apk文件已存在时，安装未成功通知栏条目，直接安装apk成功的，从这边取版本号，再到下载库里取
			int versionCode = 0;
			try {
				PackageInfo packageInfo = SignatureUtil.getPackageInfo(mContext, packageName);
				versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				return bData;
			}
			Log.d("service,versionCode:->" + versionCode);
			
			ContentResolver cr = mContext.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = cr.query(DownloadManager.CONTENT_URI, null, "download_status" + "=? and "+"package_name"+"=? and " 
						+ "version_code" + "=? ", new String[] { "3", packageName + "", versionCode + "" }, null);
				if(cursor!=null){
					if(cursor.moveToFirst()){
						bData = new BeanData();
						DownloadBean db = DownloadUtils.getDownloadBean(cursor);
						bData.id = db.getId();
						// A null resource id becomes 0 rather than failing the parse.
						bData.resourceId = Long.parseLong(db.getResourceId()==null?"0":db.getResourceId());
						bData.filePathAndName = db.getFilePath() + File.separator + db.getFileName();
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
		}
		return bData;
	}
	
	/**
	 *移除由于下载或者安装造成的问题
	 * 
	 * @param resourceId
	 */
	private synchronized void installError(long resourceId){
		// Matches the finish map by resource id first, else the first provider row with that
		// resource_id (path left empty), then delegates to installError(BeanData).
		BeanData bData = null;
		for(BeanData co : currDownLoadFinishData.values()){
			if(co.resourceId==resourceId){
				bData = co;
				break;
			}
		}
		if(bData==null){
			ContentResolver cr = mContext.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = cr.query(DownloadManager.CONTENT_URI, null, "resource_id" + "=?"
						, new String[] { resourceId + "" }, null);
				if(cursor!=null){
					if(cursor.moveToFirst()){
						bData = new BeanData();
						DownloadBean db = DownloadUtils.getDownloadBean(cursor);
						bData.id = db.getId();
						bData.resourceId = Long.parseLong(db.getResourceId()==null?"0":db.getResourceId());
						bData.filePathAndName = "";
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if(bData!=null){
			installError(bData);
		}
	}
	
	/**
	 * 下载或者安装时间错误时处理
	 * 
	 * @param beanData
	 */
	private synchronized void installError(BeanData beanData){
		
		// Leaving the finish map triggers a silent refresh of the finish notification; the row is
		// deleted but the downloaded file is left on disk.
		if(currDownLoadFinishData.get(beanData.id)!=null){
			currDownLoadFinishData.remove(beanData.id);
			myHandler.sendMessage(myHandler.obtainMessage(DOWNLOAD_FINISH_ID));
		}
		if(beanData!=null){
			ContentResolver cr = mContext.getContentResolver();
			Uri uri = DownloadManager.getIdUri(beanData.id);
			cr.delete(uri, null, null);
		}
	}
	
	/**
	 * 发送下载状态广播
	 * 
	 * @param resourceId
	 * @param status
	 * @param localFilePath
	 */
	private void sendDownloadBroadcast(long resourceId,int status,String localFilePath) {
		// Every status broadcast uses this action, with the status, the save path and the resource
		// id as refId; onDownloadSize uses the same action and refId but sends a size in place of
		// the path.
		Intent intent=new Intent();
		intent.setAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
		intent.putExtra("com.lenovo.mgc.download.status.intent.extra",status);
		intent.putExtra("com.lenovo.mgc.intent.fileSavePath", localFilePath);
		intent.putExtra("com.lenovo.mgc.download.refId.intent.extra", resourceId);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 下载bean 对象复制
	 * 
	 * @param beanData
	 * @return
	 */
	private BeanData copyBeanData(BeanData beanData) {
		// Copies field by field, so changing the copy's status or length leaves the caller's bean
		// as it was.
		BeanData data=new BeanData();
		data.id = beanData.id;
		data.appName = beanData.appName;
		data.downloadLen = beanData.downloadLen;
		data.filePathAndName = beanData.filePathAndName;
		data.packageName = beanData.packageName;
		data.resourceId = beanData.resourceId;
		data.status = beanData.status;
		data.versionCode = beanData.versionCode;
		data.versionName = beanData.versionName;
		return data;
	}
}
