/*
 * Android service that runs app downloads on behalf of the rest of the app. It takes requests from
 * intents, keeps at most two regular download threads in cacheCurrDh, parks extra requests in the
 * DownloadManager provider as status 4, and starts them as slots free up. Requests with resource
 * id "0", or restored rows whose download_type is not 2, go into myLegcCurrDh instead; they skip
 * the limit and drive a progress notification with a custom layout. Download threads report to
 * MyDownloadCallBackListener, which sends in-app broadcasts, frees slots, pulls the next queued
 * row and posts notification work to the Handler. Finished downloads wait in
 * currDownLoadFinishData until an install success or failure removes them.
 */
package com.lenovo.mgc.service.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lenovo.mgc.R;
import com.lenovo.mgc.service.download.autoinstall.SilentInstaller;
import com.lenovo.mgc.service.download.model.DownloadBean;
import com.lenovo.mgc.service.download.model.TransferBean;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.SettingPreferences;
import com.lenovo.mgc.utils.SignatureUtil;
import com.lenovo.mgc.utils.StringUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadService extends Service {
	
	// 开始下载时需要在状态栏显示
	private static final int START_DOWNLOAD_NOTIFY_ID = 111;
	// 下载完成，等待安装弹出消息
	private static final int DOWNLOAD_FINISH_ID = 112;
	// 自动安装成功提示
	private static final int AUTO_INSTALL_SUCCESS_ID = 113;
	// 乐号系统使用
	private static final int MY_DOWNLOAD_ID = 115;
	// WIFI下载提示：当前是否处于WIFI，如果是提示
	private static final int IS_WIFI_DOWNLOAD = 116;
	/**
	 * The service itself serves as the context for provider queries, string lookups, toasts and
	 * broadcasts.
	 */
	private Context mContext = this;
	private SettingPreferences settingPreferences;
	// 初始化一个下载回调接口
	private DownloadCallBackListener mCallBackListener = new MyDownloadCallBackListener();

	/**
	 * Only cacheCurrDh is measured against this limit; entries in myLegcCurrDh are never counted.
	 */
	private final static int MAX_DOWNLOAD_COUNT = 2;
	/**
	 * Keyed by the provider row id. A download is put here before it starts, so its slot is
	 * already reserved while its row is being read and its file prepared. It leaves through
	 * removeCacheCurrDh on a final callback status or a failure.
	 */
	private final  Map<Long,DownloadThread> cacheCurrDh = new ConcurrentHashMap<Long, DownloadThread>();
	/**
	 * Holds the downloads on the legc path, looked up by startThread and legcUpgradeStatusNotify.
	 */
	private final  Map<Long,DownloadThread> myLegcCurrDh = new ConcurrentHashMap<Long, DownloadThread>();
	/**
	 * Finished downloads that are waiting for installation, keyed by download id. Its size is the
	 * count shown in the install notification.
	 */
	private final Map<Long,TransferBean> currDownLoadFinishData=new ConcurrentHashMap<Long,TransferBean>();
	// / 显示在notification上的数据
	private Notification downloadNotification;
	private Notification installNotification;
	private Notification autoinstallSuccessNotification;
	// 乐号系统使用
	private Notification myInstallNotification;
	private NotificationManager notificationManager;
	
	
	/**
	 * Created while the service is being built, so it posts to that thread's looper. Download,
	 * install and worker threads route all notification and toast work through it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int key = msg.what;
			Object msgObj = msg.obj;
			switch (key) {
			case START_DOWNLOAD_NOTIFY_ID:
				downloadNotify();
				break;
			case DOWNLOAD_FINISH_ID:
				// Only a message whose obj is "1" makes the notification play a sound. For
				// example, installError sends no obj, so it refreshes the count silently.
				String soundFlag="0";
				if(msgObj!=null){
					soundFlag=msgObj.toString();
				}
				waitInstallNotifity(soundFlag);
				break;
			case AUTO_INSTALL_SUCCESS_ID:
				TransferBean b = (TransferBean) msgObj;
				autoinstallSuccessNotifity(b);
				break;
			case MY_DOWNLOAD_ID:
				TransferBean msgs = (TransferBean) msgObj;
				legcUpgradeStatusNotify(msgs);
				break;
			case IS_WIFI_DOWNLOAD:
				try {
					Toast.makeText(mContext, R.string.wifi_download_title, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {

				}
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		settingPreferences=new SettingPreferences(mContext);
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		downloadNotification = new Notification();
		installNotification = new Notification();
		autoinstallSuccessNotification=new Notification();
		// The maps are fields of a new instance, so these loops run over empty maps when the
		// service is first created.
		for (Map.Entry<Long, DownloadThread> entry : cacheCurrDh.entrySet()) {
			DownloadThread downloadThread = entry.getValue();
			downloadThread.cancelDownload();
		}
		cacheCurrDh.clear();
		currDownLoadFinishData.clear();
		//从数据库中所有等待或自动安装的清除
		deleteAllWaitAndAutoInstallDownload();
		
		//如果是重启，还要把下载数据库中正在下载的数据进行
		Cursor cursor = null;
		try {
			ContentResolver resolver = mContext.getContentResolver();
			String selection = " download_status=? ";
			String[] selectionArgs = { "1" };
			cursor = resolver.query(DownloadManager.CONTENT_URI, null, selection,
					selectionArgs, null);
			while (cursor != null && cursor.moveToNext()) {
				long pId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				int type = cursor.getInt(cursor.getColumnIndexOrThrow("download_type"));
				// Type 2 is a regular download. Every other type goes to the legc map and gets the
				// custom progress notification. The entry must be in the map before startThread is
				// called, because startThread takes the thread from the map and starts nothing if
				// it is missing.
				if (type == 2) {
					this.cacheCurrDh.put(pId, new DownloadThread());
					this.startThread(pId, false);
				} else {
					this.myLegcCurrDh.put(pId, new DownloadThread());
					this.startThread(pId, true);
				}
			}

		} catch (Exception e) {
			// sth wrong
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}
	
	/**
	 * Removes every row in status 4 or 6. Provider errors are ignored, so a failed delete never
	 * stops onCreate or onDestroy.
	 */
	private void deleteAllWaitAndAutoInstallDownload(){
		ContentResolver resolver = mContext.getContentResolver();
		String where=" download_status in (?,?) ";
		String[] selectionArgs={"4","6"};
		
		try {
			resolver.delete(DownloadManager.CONTENT_URI, where, selectionArgs);
		} catch (Exception e) {

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service with a null intent, and this check
		// ignores such a start. A missing download_id defaults to -1.
		if (intent != null) {
			long downloadId = intent.getLongExtra("download_id", -1L);
			String packageName = intent.getStringExtra("packagename");
			int requestType = intent.getIntExtra("request_type", -1);
			String resourceId=intent.getStringExtra("request_resourceid");
			switch (requestType) {
			// 开始下载
			case 1:
				startDownloadRequest(resourceId,downloadId,null);
				break;
			// 安装成功
			case 2:
				if(StringUtils.isNotBlank(packageName)){
					final String pName=packageName;
					// installSuccess queries the package manager and the provider, so it runs on
					// its own thread instead of the caller's.
					new Thread(new Runnable() {
						@Override
						public void run() {
							installSuccess(pName);
						}
					}).start();
				}
				break;
			// 暂停下载
			case 4:
				stopOrPaused(downloadId,true);
				break;
			// 安装失败
			case 5:
				installError(downloadId);
				break;
			// 删除下载
			case 7:
				stopOrPaused(downloadId,false);
				break;
			// 清除下载记录
			case 8:
				clearDownloadRecord();
				break;
			// 启动等待中的下载
			case 6:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Each successful call starts one queued row and fills one slot. The loop
						// ends when both slots are taken or no status 4 row is left. Example: with
						// one download active and three queued, the first pass starts one, the
						// size reaches 2, and the loop stops.
						while(cacheCurrDh.size()<MAX_DOWNLOAD_COUNT && startDownloadThreadByQueue()){
						}
					}
				}).start();
				break;
			default:
				break;
			}
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The binder has no methods, so binding only keeps the service alive.
		return iBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		 // Returning true makes the system call onRebind when a client binds again later.
		 return true;
	}

	@Override
	public void onDestroy() {
		// Cancels the regular threads, clears the in-memory state and removes all notifications
		// this service posts.
		super.onDestroy();
		if (cacheCurrDh.size() > 0) {
			for (Map.Entry<Long, DownloadThread> entry : cacheCurrDh.entrySet()) {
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
		// 如果用户关闭手乐，那么等待下载和自动安装直接删除
		deleteAllWaitAndAutoInstallDownload();
	}

	/**
	 * Stops every regular download and deletes every row in the provider, not just finished ones,
	 * then closes idle HTTP connections.
	 */
	public void clearDownloadRecord() {
		if (cacheCurrDh.size() > 0) {
			for (Map.Entry<Long, DownloadThread> entry : cacheCurrDh.entrySet()) {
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
		ContentResolver resolver = mContext.getContentResolver();
		resolver.delete(DownloadManager.CONTENT_URI, null, null);
		DownloadThread.closeIdleHttpClient();
	}

	/**
	 * Uses the same lock as startDownloadRequest and startDownloadThreadByQueue, so a slot cannot
	 * be freed while another thread is counting or filling the slots.
	 */
	private synchronized void removeCacheCurrDh(long id) {
		if (cacheCurrDh.get(id) != null) {
			cacheCurrDh.remove(id);
		}
	}

	@SuppressLint("NewApi")
	private void downloadNotify() {
		// The count comes from the active regular downloads. At zero the notification is removed
		// instead of showing "0". For example, two active threads give a ticker and content text
		// formatted with 2.
		int size = cacheCurrDh.size();
		if (size <= 0) {
			notificationManager.cancel(START_DOWNLOAD_NOTIFY_ID);
		} else {
			String tickerText = getString(R.string.download_notification_ticket, size);
			SpannableString ss = new SpannableString(tickerText);
			ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, tickerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			downloadNotification.tickerText = ss;// 当它收到提示条时
			downloadNotification.icon = R.drawable.icon_down_logo_top;// 小型图标
			downloadNotification.when = System.currentTimeMillis();// 提示信息被发出的时间
			downloadNotification.flags = Notification.FLAG_AUTO_CANCEL; // 可以将AutoCancel设为true
			Intent intent = new Intent("com.lenovo.mgc.ui.versionpublish.action");
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			String title = getString(R.string.download_notification_title);
			String contentText = getString(R.string.download_notification_content, size);
			// From API 16 on, the Builder result replaces the object whose fields were set above.
			// Older versions keep those fields and use setLatestEventInfo.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				downloadNotification = new Notification.Builder(mContext)
						.setSmallIcon(R.drawable.icon_down_logo_top)
						.setTicker(ss)
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true)
						.setContentTitle(title)
						.setContentText(contentText)
						.setContentIntent(contentIntent)
						.build();
			} else {
				downloadNotification.setLatestEventInfo(mContext, title, contentText, contentIntent);
			}
			if (notificationManager == null) {
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}
			notificationManager.notify(START_DOWNLOAD_NOTIFY_ID, downloadNotification);
		}
	}

	@SuppressLint("NewApi")
	private void waitInstallNotifity(String soundFlag) {
		// Same pattern as downloadNotify, but the count is the number of finished downloads
		// waiting to be installed.
		int size = currDownLoadFinishData.size();
		if (size <= 0) {
			notificationManager.cancel(DOWNLOAD_FINISH_ID);
		} else {
			String tickerText = getString(R.string.download_notification_finish_ticket, size);
			SpannableString spannableString = new SpannableString(tickerText);
			spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, tickerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			installNotification.tickerText = spannableString;// 当它收到提示条时
			installNotification.icon = R.drawable.icon_down_logo_finish;// 小型图标
			installNotification.when = System.currentTimeMillis();// 提示信息被发出的时间
			if ("1".equals(soundFlag)) {
				installNotification.defaults = Notification.DEFAULT_SOUND;// 提示音
			}
			installNotification.flags = Notification.FLAG_AUTO_CANCEL; // 可以将AutoCancel设为true
			try {
				Intent intent = new Intent("com.lenovo.mgc.ui.versionpublish.action");
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				String title = getString(R.string.download_notification_finish_title);
				String contentText = getString(R.string.download_notification_finish_content, size);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					installNotification = new Notification.Builder(mContext)
							.setSmallIcon(R.drawable.icon_down_logo_finish)
							.setTicker(spannableString)
							.setWhen(System.currentTimeMillis())
							.setDefaults("1".equals(soundFlag) ? Notification.DEFAULT_SOUND : 0)
							.setAutoCancel(true)
							.setContentTitle(title)
							.setContentText(contentText)
							.setContentIntent(contentIntent)
							.build();
				} else {
					installNotification.setLatestEventInfo(mContext, title, contentText, contentIntent);
				}
				notificationManager.notify(DOWNLOAD_FINISH_ID, installNotification);
			} catch (Exception e) {
			}
		}
	}


	/**
	 * 乐号系统使用
	 */
	private void legcUpgradeStatusNotify(TransferBean data) {
		// Does nothing until legcUpgradeNotify has created the notification, which startThread
		// does before any legc thread starts.
		if (myInstallNotification != null) {
			// Status 3 means the legc download is done. Its notification is dropped, its thread
			// leaves the map and the installer is opened for the file.
			if (data.getDownloadStatus() == 3) {
				try {
					notificationManager.cancel(MY_DOWNLOAD_ID);
					myLegcCurrDh.remove(data.getDownloadId());
					File file = new File(data.getFilePathAndName());
					DownloadUtils.installApp(mContext, file);
				} catch (Exception e) {
					LogHelper.e("error:", e);
				}
			} else {
				if(myLegcCurrDh.get(data.getDownloadId())!=null){
					long total = myLegcCurrDh.get(data.getDownloadId()).getDownloadBean().getTotalLength();
					// Multiplies before dividing in long arithmetic so small fractions are not
					// lost. Example: 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000
					// = 25, shown as "25%".
					int progress = (int) (data.getCurrDownloadSize() * 100 / total);
					myInstallNotification.contentView.setTextViewText(R.id.content_view_text1, progress + "%");
					myInstallNotification.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);
					notificationManager.notify(MY_DOWNLOAD_ID, myInstallNotification);
				}
			}
		}
	}

	/**
	 * 乐号系统使用
	 */
	private void legcUpgradeNotify() {
		// A new notification is built for each legc start. Progress updates change its contentView
		// in place and post it again under the same id.
		myInstallNotification = new Notification();
		myInstallNotification.icon = R.drawable.icon_down_logo_top;
		myInstallNotification.when = System.currentTimeMillis();
		String ticker = getString(R.string.legcUpgrade_notification_ticket);
		myInstallNotification.tickerText = ticker;
		myInstallNotification.flags = Notification.FLAG_AUTO_CANCEL; 
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.mgc_download_upgrade_notify);
		myInstallNotification.contentView = contentView;
		notificationManager.notify(MY_DOWNLOAD_ID, myInstallNotification);
	}

	/**
	 * 提示框提示：自动安装成功
	 */
	@SuppressLint("NewApi")
	private void autoinstallSuccessNotifity(TransferBean transferBean) {
		String tickerText = getString(R.string.download_notification_install_success_content, transferBean.getAppName());
		SpannableString spannableString = new SpannableString(tickerText);
		spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, tickerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		autoinstallSuccessNotification.tickerText = spannableString;// 当它收到提示条时
		autoinstallSuccessNotification.icon = R.drawable.icon_down_logo_finish;// 小型图标
		autoinstallSuccessNotification.when = System.currentTimeMillis();// 提示信息被发出的时间
		autoinstallSuccessNotification.flags = Notification.FLAG_AUTO_CANCEL; // 可以将AutoCancel设为true
		// Without a launch intent for the package, no notification is shown at all.
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(transferBean.getPackageName());
		if (intent == null) {
			LogHelper.d("autoinstallSuccessNotifity->intent is null");
			return;
		}
		PendingIntent contentIntent = null;
		try {
			contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
			LogHelper.e("autoinstallSuccessNotifity->error:", e);
			return;
		}
		String contentText = getString(R.string.download_notification_install_success_content, transferBean.getAppName());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			autoinstallSuccessNotification = new Notification.Builder(mContext)
					.setTicker(tickerText)
					.setContentText(contentText)
					.setContentIntent(contentIntent)
					.build();
		} else {
			autoinstallSuccessNotification.setLatestEventInfo(mContext, tickerText, contentText, contentIntent);
		}
		notificationManager.notify(AUTO_INSTALL_SUCCESS_ID, autoinstallSuccessNotification);
	}
	

	/**
	 * 开始下载请求，这里会判断是否已经在下载，还会判断一个用户能同时下载的个数
	 * 
	 * @param downloadBean
	 */
	private synchronized void startDownloadRequest(String resourceId,long downloadId,DownloadBean downloadBean) {
		// 下载乐号
		if("0".equals(resourceId)){
			if(this.myLegcCurrDh.get(downloadId) == null){
				myLegcCurrDh.put(downloadId, new DownloadThread());
				startThread(downloadId, true);
			}
		}else{
			// 在最最大下载线程内
			if (cacheCurrDh.size() < MAX_DOWNLOAD_COUNT && this.cacheCurrDh.get(downloadId) == null) {
				// The inner check repeats the outer condition; the work is done under the method's
				// lock.
				if (this.cacheCurrDh.get(downloadId) == null) {
					DownloadThread downloadThread = new DownloadThread();
					cacheCurrDh.put(downloadId, downloadThread);
					if (downloadBean == null) {
						startThread(downloadId, false);
					} else {
						downloadThread.init(mContext, downloadBean,	mCallBackListener);
						this.startDownloadThread(downloadThread, false);
					}

				}
			} else {
				updateStatus(downloadId, 4);
				TransferBean  transferBean = new TransferBean();
				transferBean.setDownloadId(downloadId);
				transferBean.setDownloadStatus(4);
				transferBean.setResourceId(resourceId);
				sendDownloadBroadcast(transferBean);
			}
		}
	}
	
	

	/**
	 * 从队列中获取下一个需要下载的软件 
	 * 这里注意需要加锁，以防多个同时启动，导致多开
	 * 
	 * @return 队列中是否取到了等待下载的软件
	 */
	private synchronized boolean startDownloadThreadByQueue(){
		Uri uri=DownloadManager.CONTENT_URI;
		ContentResolver resolver=mContext.getContentResolver();
		Cursor cursor=null;
		String status="4";
		try {
			cursor = resolver.query(uri, null, " download_status=?",  new String[]{status}, null);
			if(cursor==null){
				return false;
			}
			// DownloadUtils.getDownloadBean reads the cursor without moving it first here, so
			// which queued row it picks depends on that helper.
			DownloadBean downloadBean=DownloadUtils.getDownloadBean(cursor);
			
			if(downloadBean==null){
				return false;
			}else{
				this.startDownloadRequest(downloadBean.getResourceId(),downloadBean.getDownloadId(),downloadBean);
				return true;
			}
			
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
	}

	/**
	 * Missing row: the reserved slot is released and the next queued download is tried instead.
	 * Found row: the thread reserved in the matching map is set up with it and started.
	 */
	private void startThread(Long id, boolean legcUpgrade) {
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			Uri uri = DownloadManager.getIdUri(id);
			cursor = resolver.query(uri, null, null, null, null);
			DownloadBean downloadBean = DownloadUtils.getDownloadBean(cursor);
			if (cursor != null) {
				cursor.close();
			}
			if (downloadBean == null) {
				removeCacheCurrDh(id);
				startDownloadThreadByQueue();
				LogHelper.d("downloadBean:removeCacheCurrDh");
				return;
			} else {
				DownloadThread downloadThread = null;
				if (legcUpgrade) {
					// The legc progress notification must exist before the thread starts, or its
					// progress callbacks are ignored.
					this.legcUpgradeNotify();
					downloadThread = this.myLegcCurrDh.get(id);
				} else {
					downloadThread = this.cacheCurrDh.get(id);
				}
				if (downloadThread != null) {
					downloadThread.init(mContext, downloadBean,
								mCallBackListener);
						this.startDownloadThread(downloadThread, legcUpgrade);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 开始下载线程
	 * 
	 * @param dThread
	 */
	private void startDownloadThread(DownloadThread dThread, boolean legcUpgrade) {
		// Prepares the target file first. Any exception there releases the slot, deletes the row,
		// broadcasts status 9 and moves on to the next queued download. Only after that are the
		// row, the listeners and the thread started.
		DownloadBean downloadBean =dThread.getDownloadBean();
		long downloadId=downloadBean.getDownloadId();
		try {
			File f = new File(downloadBean.getFilePath());
			if (!f.exists()) {
				f.mkdirs();
			}
			if(StringUtils.isEmpty(downloadBean.getFileName())){
				downloadBean.setFileName(DownloadUtils.getFileName(downloadBean.getAppName(), downloadBean.getVersionName(), downloadBean.getPackageName()));
			}
			File filePathAndName=new File(downloadBean.getFilePathAndName());
			//如果不存在断点续传文件，则需要重开始
			if(!filePathAndName.exists()
					&& downloadBean.getDownloadLength()>0){
				downloadBean.setDownloadLength(0);
			}
			RandomAccessFile randOut = new RandomAccessFile(filePathAndName  , "rw");
			// Sets the file to the full total length up front. The download thread can then write
			// at any offset, and an existing partial file keeps the bytes it already has.
			randOut.setLength(downloadBean.getTotalLength());
			randOut.close();
		} catch (Exception e) {
			LogHelper.e("error:", e);
			removeCacheCurrDh(downloadId);
			ContentResolver resolver = mContext.getContentResolver();
			resolver.delete(DownloadManager.getIdUri(downloadId), null, null);
			TransferBean  transferBean = new TransferBean();
			transferBean.setDownloadId(downloadId);
			transferBean.setDownloadStatus(9);
			transferBean.setResourceId(downloadBean.getResourceId());
			sendDownloadBroadcast(transferBean);
			startDownloadThreadByQueue();
			return;
		}

		ContentResolver resolver = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		// The row becomes status 1 (running), together with the possibly reset length and the
		// generated file name, so a restart in onCreate can resume it.
		values.put("download_status", 1);
		values.put("download_length", downloadBean.getDownloadLength());
		values.put("file_name", downloadBean.getFileName());
		
		resolver.update(DownloadManager.getIdUri(downloadId), values, null, null);
		dThread.setDownloadBean(downloadBean);
		//发送消息显示
		if(!legcUpgrade){
			handler.sendMessage(handler.obtainMessage(START_DOWNLOAD_NOTIFY_ID));			
		}
		TransferBean  transferBean = new TransferBean();
		transferBean.setCurrDownloadSize(downloadBean.getDownloadLength());
		transferBean.setResourceId(downloadBean.getResourceId());
		transferBean.setDownloadType(downloadBean.getDownloadType());
		transferBean.setDownloadStatus(1);
		transferBean.setDownloadId(downloadBean.getDownloadId());
		// Called on the current thread. For type 2 this broadcasts the start, and for type 1 it
		// posts the first progress update.
		mCallBackListener.onDownloadCallBack(transferBean);
		dThread.start();
	}

	/**
	 * 自动安装
	 * 
	 * @param transferBean
	 */
	private void autoInstall(TransferBean transferBean) {
		// Result 0 counts as installed. Results 1 and 4 need the user to install by hand. Any
		// other result puts the row back to status 3, so it shows as downloaded.
		int installResult = SilentInstaller.install(mContext, transferBean.getFilePathAndName(), false);
		switch (installResult) {
			case 0:{
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {}
				installSuccess(transferBean.getPackageName());
				// 提示框提示：自动安装成功
				handler.sendMessage(handler.obtainMessage(AUTO_INSTALL_SUCCESS_ID, transferBean));
				break;
			}
			case 1:
			case 4: {
				// 此类错误是需要用户自行安装的
				installError(transferBean.getDownloadId());
			}
			// Reached after the block for both 1 and 4. installError has already deleted the row,
			// and status 8 is only broadcast.
			transferBean.setDownloadStatus(8);
			sendDownloadBroadcast(transferBean);
				break;
			default:
				updateStatus(transferBean.getDownloadId(), 3);
				transferBean.setDownloadStatus(3);
				sendDownloadBroadcast(transferBean);
				break;
		}
	}
	
	
	private void updateStatus(long downloadId,int status){
		ContentResolver resolver = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("download_status", status);
		resolver.update(DownloadManager.getIdUri(downloadId), values, null, null);
	}

	/**
	 * 暂停下载
	 */
	private void stopOrPaused(long downloadId, boolean ispaused) {
		DownloadThread downloadThread = cacheCurrDh.get(downloadId);
		currDownLoadFinishData.remove(downloadId);
		
		if (downloadThread != null) {
			if(ispaused){
				downloadThread.stopDownload();
			}else{
				downloadThread.cancelDownload();
			}
		} else {
			if(!ispaused){
				try {
					ContentResolver resolver = mContext.getContentResolver();
					Uri uri = DownloadManager.getIdUri(downloadId);
					resolver.delete(uri, null, null);
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Drops the finished entry, refreshes the waiting-install count without sound, and deletes the
	 * row so the download is gone.
	 */
	private void installError(long downloadId){
		currDownLoadFinishData.remove(downloadId);
		handler.sendMessage(handler.obtainMessage(DOWNLOAD_FINISH_ID));
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = DownloadManager.getIdUri(downloadId);
		resolver.delete(uri, null, null);
	}
	
	
	private void installSuccess(String packageName){
		ContentResolver resolver = mContext.getContentResolver();
		
		// A null result means this package was not installed from a tracked download, so nothing
		// happens.
		TransferBean transferBean=getFininshData(packageName);
		if(transferBean!=null){
			transferBean.setDownloadStatus(5);
			sendDownloadBroadcast(transferBean);
			//删除该状态下的索引值
			if (currDownLoadFinishData.get(transferBean.getDownloadId()) != null) {
				currDownLoadFinishData.remove(transferBean.getDownloadId());
				handler.sendMessage(handler.obtainMessage(DOWNLOAD_FINISH_ID));
			}
			// A row for this app's own package is deleted. Any other package's row is kept in
			// status 5 with the time it was installed.
			if(packageName.equals(mContext.getPackageName())){
				Uri uri = DownloadManager.getIdUri(transferBean.getDownloadId());
				resolver.delete(uri, null, null);
			}else{
				ContentValues values = new ContentValues();
				values.put("download_status", 5);
				values.put("lastmod_time", System.currentTimeMillis());
				resolver.update(DownloadManager.getIdUri(transferBean.getDownloadId()), values, null, null);
			}
			// The downloaded file is only removed if the user's setting asks for it.
			boolean delPackage=settingPreferences.getValue(SettingPreferences.DEL_APP_PACKAGE_KEY);
			if(delPackage){
				File downloadFile=new File(transferBean.getFilePathAndName());
				downloadFile.delete();
			}
		}
	}
	
	/**
	 * Searches the in-memory finished downloads by package name first. If none match, it looks up
	 * the provider row by package name and the installed versionCode. An uninstalled package makes
	 * getPackageInfo fail, and null is returned. A bean built from the provider carries only id,
	 * resource id and file location.
	 */
	private TransferBean getFininshData(String packageName){
		TransferBean transferBean=null;
		
		Collection<TransferBean> transferBeans=currDownLoadFinishData.values();
		for (TransferBean tb : transferBeans) {
			if(tb.getPackageName().equals(packageName)){
				transferBean=tb;
				break;
			}
		}
		if(transferBean==null){
			int versionCode=0;
			try {
				PackageInfo packageInfo=SignatureUtil.getPackageInfo(mContext, packageName);
				versionCode=packageInfo.versionCode;
			} catch (Exception e) {
				return transferBean;
			}
			ContentResolver resolver=mContext.getContentResolver();
			Cursor cursor=null;
			try {
				cursor=resolver.query(DownloadManager.CONTENT_URI, null, " package_name=? and version_code=? ", new String[]{packageName+"",versionCode+""}, null);
				if(cursor!=null && cursor.moveToFirst()){
					transferBean=new TransferBean();
					DownloadBean db=DownloadUtils.getDownloadBean(cursor);
					transferBean.setDownloadId(db.getDownloadId());
					transferBean.setResourceId(db.getResourceId());
					transferBean.setLocalFileName(db.getFileName());
					transferBean.setLocalFilePath(db.getFilePath());
				}
			} finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		} 
		return transferBean;
	}
	
	private void sendDownloadBroadcast(TransferBean transferBean){
		Intent intent = new Intent();
		intent.setAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
		// Setting the package keeps the broadcast inside this app.
		intent.setPackage(this.mContext.getPackageName());
		intent.putExtra("transfer_bean", transferBean);
		this.mContext.sendBroadcast(intent);
	}
	
	

	private IBinder iBinder = new LocalBinder();

	private class LocalBinder extends Binder {
	}

	// 下载回调，这里主要就管理status，通知界面提供UI层的刷新，启动下一个任务是否需要
	private final class MyDownloadCallBackListener implements
			DownloadCallBackListener {
		/**
		 * Type 2 callbacks are all broadcast before the status is handled. Statuses 2, 7, 10 and
		 * 13 free the slot and pull the next queued download. Status 12 frees the slot and shows
		 * the Wi-Fi toast without pulling. Status 1 from a type 1 download only updates the legc
		 * progress notification.
		 */
		@Override
		public void onDownloadCallBack(TransferBean transferBean) {
			int downloadStatus = transferBean.getDownloadStatus();
			
			if(transferBean.getDownloadType()==2){
				sendDownloadBroadcast(transferBean);
			}
			
			switch (downloadStatus) {
			case 2: {
				removeCacheCurrDh(transferBean.getDownloadId());
				handler.sendMessage(handler.obtainMessage(START_DOWNLOAD_NOTIFY_ID));
				startDownloadThreadByQueue();
				break;
			}
			case 1: {
				if (transferBean.getDownloadType() == 1) {
					Message message = handler.obtainMessage(MY_DOWNLOAD_ID, transferBean);
					handler.sendMessage(message);
				}
				break;
			}
			case 7:
			case 10:
			case 13: {
				removeCacheCurrDh(transferBean.getDownloadId());
				handler.sendMessage(handler.obtainMessage(START_DOWNLOAD_NOTIFY_ID));
				startDownloadThreadByQueue();
				break;
			}
			case 3:
			case 6: {
				if (transferBean.getDownloadType() == 1) {
					Message message = handler.obtainMessage(MY_DOWNLOAD_ID, transferBean);
					handler.sendMessage(message);
				} else {
					// A regular download finished: its slot is freed and refilled before it is
					// recorded as waiting for install, and the notification plays a sound.
					removeCacheCurrDh(transferBean.getDownloadId());
					handler.sendMessage(handler.obtainMessage(START_DOWNLOAD_NOTIFY_ID));
					startDownloadThreadByQueue();
					
					currDownLoadFinishData.put(transferBean.getDownloadId(), transferBean);
					handler.sendMessage(handler.obtainMessage(DOWNLOAD_FINISH_ID,"1"));

					// Status 6 installs through SilentInstaller on its own thread so the calling
					// thread is not blocked.
					if (downloadStatus == 6) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								autoInstall(transferBean);
							}
						}).start();
					}
				}
				break;
			}
			case 12: {
				removeCacheCurrDh(transferBean.getDownloadId());
				handler.sendMessage(handler.obtainMessage(IS_WIFI_DOWNLOAD));
				break;
			}
			default:
				break;
			}
		}
	}
}
