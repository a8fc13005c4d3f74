/*
 * Keeps a bounded set of app downloads and silent installs running, at most DOWNLOAD_MAX_COUNT of
 * each, with every step mirrored in statuses stored through DbHelper. A download request sets
 * status 13 and either enters the prepare list or joins a first-in first-out wait queue. From the
 * prepare list, after a 700 ms delay, the handler moves it into the downloading list and hands it
 * to AppFileDownUtils. Database notifications with code 4098 drive doWhenDownloaded, which frees
 * the package's slot and promotes the next waiting entry, and updateInstallQueue, which does the
 * same for installs. At creation the service rewrites stored statuses 15 and 10, and it starts
 * Wi‑Fi triggered batch updates.
 */
package com.lenovo.viberlite.utils.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.db.DbHelper;
import com.lenovo.viberlite.downloadConfig;
import com.lenovo.viberlite.utils.InstallSilentQueue;
import com.lenovo.viberlite.utils.LogUtil;
import com.lenovo.viberlite.utils.MD5;
import com.lenovo.viberlite.utils.NetworkUtil;
import com.lenovo.viberlite.utils.SDCardListener;
import com.lenovo.viberlite.utils.observe.BaseObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class AppDownloadService extends Service implements BaseObserver {

	/**
	 * Returned by onBind, so a bound local client can call the public methods directly.
	 */
	public class MyBinder extends Binder {
		public AppDownloadService getService() {
			return AppDownloadService.this;
		}
	}

	private String TAG = AppDownloadService.class.getSimpleName();
	/**
	 * One queued or active package plus the flag later passed to downloadApk; the single-argument
	 * constructor, used for installs, leaves the flag false.
	 */
	private class DownloadCache {
		AppItem info;
		boolean bStartInstall;
		DownloadCache(AppItem info , boolean start) {
			this.info = info;
			this.bStartInstall = start;
		}
		DownloadCache(AppItem info) {
			this.info = info;
		}
	}
	/**
	 * The cap covers the prepare and downloading lists together, and separately the installing
	 * list.
	 */
	public static int DOWNLOAD_MAX_COUNT = 3;
	
	private Context mContext;
	/**
	 * Prepare plus downloading entries hold the active download slots; the wait queue is served in
	 * order through offer and poll.
	 */
	private ArrayList<DownloadCache> mDownloadingCaches = new ArrayList<AppDownloadService.DownloadCache>(DOWNLOAD_MAX_COUNT);
	private LinkedList<DownloadCache> mDownloadWaitCaches = new LinkedList<AppDownloadService.DownloadCache>();
	
	private ArrayList<DownloadCache> mDownloadPrepareCache = new ArrayList<DownloadCache>(DOWNLOAD_MAX_COUNT);
	private ArrayList<DownloadCache> mInstallingCaches = new ArrayList<AppDownloadService.DownloadCache>(DOWNLOAD_MAX_COUNT);
	private LinkedList<DownloadCache> mInstallWaitCaches = new LinkedList<AppDownloadService.DownloadCache>();
	private MyBinder myBinder = new MyBinder();

	private SDCardListener mSDCardListener;
	private static final String DATA_PKGNAME = "packagename";
	private static final String DTAT_BSTARTINSTALL = "bstartinstall";
	/**
	 * Created on the thread that builds the service, so its messages and posted runnables run
	 * there. It handles the message sent by downloadPrepare: if the row is still at 13, the cache
	 * enters the downloading list, the status becomes 15 and the download starts; otherwise the
	 * package goes through doWhenDownloaded so its slot is given back.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			String pkgName = data.getString(DATA_PKGNAME);
			boolean binstall = data.getBoolean(DTAT_BSTARTINSTALL);
			if(!pkgName.isEmpty()){
				 AppItem item = DbHelper.getInstance().getAppDao().getApp(pkgName);
				 if(item!=null&&item.status==13){
					DownloadCache cache = new DownloadCache(item , binstall);
					mDownloadingCaches.add(cache);
					DbHelper.getInstance().getAppDao().updateStatus(pkgName, 15);
					 // Install-after-download is requested only when the config allows auto-start;
					 // for example, a true flag with auto-start off calls downloadApk(pkg, false).
					 if(downloadConfig.getInstance().isAutoStartInstall()) {
							AppFileDownUtils.getInstance(mContext).downloadApk(pkgName, data.getBoolean(DTAT_BSTARTINSTALL));
					}else{
							AppFileDownUtils.getInstance(mContext).downloadApk(pkgName, false);
					}
				 }else{
					 doWhenDownloaded(pkgName);
				 }
			}
		};
	};
	
	public void startDownload(AppItem item) {
		startDownload(item , true);
	}
	/**
	 * Items already at status 13 or 15 are ignored, so a repeated request does not take a second
	 * slot. Both the row and the in-memory item are set to 13 before a list is chosen. With 2
	 * preparing and 1 downloading, the sum 3 is not below 3, so the cache goes to the wait queue.
	 */
	public void startDownload(AppItem item , boolean bStartInstall) {
		if (item != null && item.status != 15&&item.status!=13) {
			DbHelper.getInstance().getAppDao().updateStatus(item.pkgName, 13);
			item.status = 13;
			DownloadCache cache = new DownloadCache(item , bStartInstall);
			int sum = mDownloadPrepareCache.size()+mDownloadingCaches.size();
			if (sum < DOWNLOAD_MAX_COUNT) {
				synchronized (mDownloadPrepareCache) {
					mDownloadPrepareCache.add(cache);
				}
				downloadPrepare(cache);
			} else if(!mDownloadingCaches.contains(cache)&&!mDownloadPrepareCache.contains(cache)){
				synchronized (mDownloadWaitCaches) {
					mDownloadWaitCaches.offer(cache);
				}
				DbHelper.getInstance().getAppDao().updateStatus(item.pkgName, item.status);
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
	private BroadcastReceiver mNetworkStateChangeReceiver;
	@Override
	public void onCreate() {
		super.onCreate();
		
		LogUtil.log(TAG, "onCreate");
		this.mSDCardListener = new SDCardListener(AppFileDownUtils.getDownloadDir(), 512);
		this.mSDCardListener.startWatching();
		mContext = this;
		// DbHelper may not be set up when the service starts, so it is initialised with the
		// application context before any use.
		if(DbHelper.getInstance() ==null ){
			DbHelper.init(mContext.getApplicationContext());
		}
		DbHelper.getInstance().registerObserver(this);
		
		// No download is active at creation, so rows left at 15 are moved to 14. Rows at 10 become
		// 12 if their file exists and its MD5 matches the stored one, and 4 otherwise.
		ArrayList<AppItem> installingApps = DbHelper.getInstance().getAppDao().getAppsByStatus(15);
		if(installingApps!=null&&installingApps.size()>0){
			for(AppItem item:installingApps){
				DbHelper.getInstance().getAppDao().updateStatus(item.pkgName, 14);
			}
		}
		
		installingApps = DbHelper.getInstance().getAppDao().getAppsByStatus(10);
		if(installingApps!=null&&installingApps.size()>0){
			for(AppItem item:installingApps){
				// Rows with no file path keep status 10.
				if(TextUtils.isEmpty(item.filePath)){
					continue;
				}
				File apk = new File(item.filePath);
				if(apk!=null&&apk.exists()&&item.md5.equalsIgnoreCase(MD5.md5sum(item.filePath))){
					DbHelper.getInstance().getAppDao().updateStatus(item.pkgName, 12);
				}else{
					DbHelper.getInstance().getAppDao().updateStatus(item.pkgName, 4);
				}
			}
		}
		
		// On each connectivity broadcast, update downloads start only when NetworkUtil reports
		// Wi‑Fi.
		mNetworkStateChangeReceiver = new BroadcastReceiver() {	
			@Override
			public void onReceive(Context context, Intent intent) {
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
					NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					if (info != null) {
						NetworkInfo.State state = NetworkInfo.State.DISCONNECTED;
						state = info.getState();
					}
					if (NetworkUtil.isWifi(mContext)) {
						batchUpdateApps();
					}
				}
			}
		};
		// Registration errors are swallowed so onCreate still completes.
		try{
			registerReceiver(mNetworkStateChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Throwable e){
		
		}
	}
	
	/**
	 * com.lenovo.androidappupdater is downloaded without install-start. Every other app downloads
	 * with install-start only when the settings map holds true for it. A missing key makes the
	 * Boolean unboxing throw; the exception is caught and the value stays false.
	 */
	private void batchUpdateApps() {
		ArrayList<AppItem> updateApps =  DbHelper.getInstance().getAppDao().getNeedUpdateApps();
		HashMap<String, Boolean> pkgListSettings = DbHelper.getInstance().getAppDao().getAllLenovoPkgNeedUpdate();
		for (AppItem app : updateApps) {
			if (app.pkgName.equalsIgnoreCase("com.lenovo.androidappupdater")) {
				startDownload(app, false);
			} else {
				boolean pkgNeedWifiUpdate = false;
				if (pkgListSettings != null) {
					try {
						pkgNeedWifiUpdate = (Boolean) pkgListSettings.get(app.pkgName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (pkgNeedWifiUpdate) {
					startDownload(app, true);
				}
			}
			
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The listener is stopped and the receiver unregistered; errors while unregistering are
		// ignored.
		super.onDestroy();
		if(this.mSDCardListener!=null){
			this.mSDCardListener.stopWatching();
		}
		DbHelper.getInstance().unregisterObserver(this);
		try{
		if(mNetworkStateChangeReceiver!=null){
			mContext.unregisterReceiver(mNetworkStateChangeReceiver);
		}
		}catch (Throwable e) {
		}
	}
	
	/**
	 * Only code 4098 is acted on, matching interest. The download bookkeeping is posted to the
	 * handler, while the install queue is updated at once on the calling thread under its own
	 * locks.
	 */
	@Override
	public void onUpdate(int what, Object data) {
		switch (what) {
		case 4098:
			final String pkgName = (String)data;
			// A download's thread changes the status too, and the download lists belong to the
			// main thread.
			mHandler.post(new Runnable() {
				public void run() {
					doWhenDownloaded(pkgName);
				}
			});
			updateInstallQueue((String)data);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean interest(int what) {
		if (4098 == what ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Runs on the handler thread. It accepts only rows at status 11, 2, 12, 13, 9, 3 or 14; any
	 * other status leaves every list unchanged.
	 */
	private void doWhenDownloaded(String pkgName) {
		AppItem app = DbHelper.getInstance().getAppDao().getApp(pkgName);
		if (app != null && (app.status == 11
				|| app.status == 2
				|| app.status == 12 
				|| app.status == 13
				|| app.status == 9
				|| app.status == 3
				|| app.status == 14)) {
			// A row still at 13 joins the back of the queue unless it is already waiting. If all
			// slots are full, it stays queued and the method returns.
			if(app.status == 13){
				boolean bexist = false;
				for(DownloadCache pcache : mDownloadWaitCaches){
					if(pkgName.equals(pcache.info.pkgName)){
						bexist = true;
					}
				}
				if(bexist){
					return;
				}
				DownloadCache cache = new DownloadCache(app, true);
				mDownloadWaitCaches.offer(cache);
				int dowingappcount = mDownloadPrepareCache.size()+mDownloadingCaches.size();
				if(dowingappcount>=DOWNLOAD_MAX_COUNT){
					return;
				}
			}
			
			// Removes the package from the prepare and downloading lists to free its slot.
			boolean bexistinprepaere = false;
			boolean bexistinDownload = false;
			DownloadCache tempcache = null;
			for(DownloadCache pcache : mDownloadPrepareCache){
				if(pkgName.equals(pcache.info.pkgName)){
					bexistinprepaere = true;
					tempcache = pcache;
				}
			}
			if(tempcache!=null){
				mDownloadPrepareCache.remove(tempcache);
				tempcache = null;
			}
			synchronized (mDownloadingCaches) {
				if(mDownloadingCaches.size()>0){
					for(DownloadCache dcache : mDownloadingCaches){
						if (pkgName.equals(dcache.info.pkgName)) {
							bexistinDownload = true;
							tempcache = dcache;
						}
					}
					if (tempcache != null) {
						mDownloadingCaches.remove(tempcache);
					}
				}
			}
			int downingAppCount = mDownloadingCaches.size() + mDownloadPrepareCache.size();
			boolean isLowMax = false;
			boolean isNeedToStart = false;
			if (downingAppCount < DOWNLOAD_MAX_COUNT) {
				isLowMax  = true;
			}
			if (isLowMax && !mDownloadWaitCaches.isEmpty()) {
				isNeedToStart = true;
			}
			// Nothing is promoted when the package held no slot and either the slots are full or
			// nobody is waiting.
			if (!(bexistinprepaere || bexistinDownload) && (!isNeedToStart)) {
				return;
			}
			// The count is checked again before adding. For example, with 2 active after removal
			// and one waiting package, the waiting package becomes a prepare entry and the count
			// reaches 3.
			DownloadCache nextCache = getNextCache();
			if (nextCache != null) {
				if(mDownloadPrepareCache.size()+mDownloadingCaches.size()<DOWNLOAD_MAX_COUNT){
					mDownloadPrepareCache.add(nextCache);
					downloadPrepare(nextCache);
				}else{
					mDownloadWaitCaches.offer(nextCache);
				}
			}
		}
	}

	/**
	 * Only rows at status 12 are installed. At most DOWNLOAD_MAX_COUNT installs run at once; extra
	 * requests wait in order until updateInstallQueue sees one reach status 2.
	 */
	public void startInstall(AppItem item) {
		if (item != null && item.status == 12) {
			if (mInstallingCaches.size() < DOWNLOAD_MAX_COUNT) {
				synchronized (mInstallingCaches) {
					mInstallingCaches.add(new DownloadCache(item));
					InstallSilentQueue.getInstance(mContext).install(item);
				}
			} else {
				synchronized (mInstallWaitCaches) {
					mInstallWaitCaches.offer(new DownloadCache(item));
				}
			}
		}
	}
	

	/**
	 * When the row reaches status 2, its entry leaves the installing list and the oldest waiting
	 * install takes the slot. The loop breaks right after the removal, because iterating further
	 * over the modified list would throw ConcurrentModificationException.
	 */
	private void updateInstallQueue(String pkgName) {
		if (pkgName != null) {
			AppItem app = DbHelper.getInstance().getAppDao().getApp(pkgName);
			if (app != null) {
				if (app.status == 2 ) {
					synchronized (mInstallingCaches) {
						for (DownloadCache cache : mInstallingCaches) {
							if (pkgName.equals(cache.info.pkgName)) {
								
								mInstallingCaches.remove(cache);
								DownloadCache nextCache;
								synchronized (mInstallWaitCaches) {
									nextCache =  mInstallWaitCaches.poll();
									
								}
								if(nextCache!=null){
									mInstallingCaches.add(nextCache);
									InstallSilentQueue.getInstance(mContext).install(nextCache.info);
								}
								
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Polls waiting entries and returns the first whose row exists and is not at status 14.
	 * Skipped entries are dropped from the queue, and an entry already found in an active list can
	 * be dropped as well. Returns null when the queue runs out.
	 */
	private DownloadCache getNextCache() {
		DownloadCache cache = null;
		synchronized (mDownloadWaitCaches) {
			if (mDownloadWaitCaches.size() > 0) {
				cache = mDownloadWaitCaches.poll();
				while (cache != null) {
					AppItem item = DbHelper.getInstance().getAppDao()
							.getApp(cache.info.pkgName);
					if (item != null) {
						if (item.status != 14) {
							break;
						}
					}
					cache = mDownloadWaitCaches.poll();
					if (mDownloadingCaches.contains(cache) || mDownloadPrepareCache.contains(cache)) {
						cache = mDownloadWaitCaches.poll();
					}
				}
			}

		}
		return cache;
	}
	
	/**
	 * Stores status 14 for every downloading, preparing and waiting package but leaves the lists
	 * themselves untouched. doWhenDownloaded and getNextCache react to that stored status later.
	 */
	public void setAllInPause() {
		if(!mDownloadingCaches.isEmpty()){
			for(DownloadCache cache : mDownloadingCaches){
				Log.i("devtag","downing to pause,pkg is : "+cache.info.pkgName);
				DbHelper.getInstance().getAppDao().updateStatus(cache.info.pkgName, 14);
			}
		}
		if(!mDownloadPrepareCache.isEmpty()){
			for(DownloadCache cache : mDownloadPrepareCache){
				DbHelper.getInstance().getAppDao().updateStatus(cache.info.pkgName, 14);
			}
		}
		if(!mDownloadWaitCaches.isEmpty()){
			for(DownloadCache cache : mDownloadWaitCaches){
				DbHelper.getInstance().getAppDao().updateStatus(cache.info.pkgName, 14);
			}
			
		}
	}
	
	/**
	 * Sleeps 700 ms on a new thread, then checks on the handler thread. If the row is still at 13
	 * and still in the prepare list, the entry leaves that list, and a message starts the real
	 * download provided the count stays below the cap. If the row has left 13, the prepare entry
	 * is dropped and doWhenDownloaded promotes another package.
	 */
	private void downloadPrepare(final DownloadCache cache){
		final DownloadCache newcache = cache;
		if(newcache==null){
			return;
		}
		new Thread(){
			public void run() {
				try {
					sleep(700);
					// The download lists belong to the main thread, so the check runs there.
					mHandler.post(new Runnable() {
						public void run() {
							AppItem app = DbHelper.getInstance().getAppDao().getApp(newcache.info.pkgName);
							if(app!=null&&app.status==13){	
								DownloadCache tempcache = null;
								for(DownloadCache  downloadCache : mDownloadPrepareCache){
									if(app.pkgName.equals(downloadCache.info.pkgName)){
										tempcache = downloadCache;
										break;
									}
								}
								if(tempcache!=null){
									mDownloadPrepareCache.remove(tempcache);
									int sum = mDownloadingCaches.size()+mDownloadPrepareCache.size();
									if (sum < DOWNLOAD_MAX_COUNT) {	
										Message msg = new Message();
										Bundle bund = new Bundle();
										bund.putString(DATA_PKGNAME, newcache.info.pkgName);
										bund.putBoolean(DTAT_BSTARTINSTALL, newcache.bStartInstall);
										msg.setData(bund);
										mHandler.sendMessage(msg);
									}
								}
							}else{
								DownloadCache tempcache = null;
								for(DownloadCache  downloadCache : mDownloadPrepareCache){
									if(newcache.info.pkgName.equals(downloadCache.info.pkgName)){
										tempcache = downloadCache;
										break;
									}
								}
								if(tempcache!=null){
									mDownloadPrepareCache.remove(tempcache);
									doWhenDownloaded(tempcache.info.pkgName);
								}
							}
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}		
	
			};
		}.start();
	}
	
	/**
	 * Matching ignores case and any suffix after the last underscore in the stored name; for
	 * example, stored "com.a.b_2" matches the query "com.a.b". Prepare entries are not checked.
	 */
	public boolean isInWaitOrInDownloading(String pkgname){
		if(mDownloadingCaches.size()>0){
			for(DownloadCache cache: mDownloadingCaches){
				// compare without the suffix after the last underscore
				String pkg = cache.info.pkgName;
				int index = pkg.lastIndexOf('_');
				if(index!=-1){
					pkg = pkg.substring(0, index);
				}
				if(pkg.equalsIgnoreCase(pkgname)){
					return true;
				}
			}
		}
		if(mDownloadWaitCaches.size()>0){
			for(DownloadCache cache: mDownloadWaitCaches){
				String pkg = cache.info.pkgName;
				int index = pkg.lastIndexOf('_');
				if(index!=-1){
					pkg = pkg.substring(0, index);
				}
				if(pkg.equalsIgnoreCase(pkgname)){
					return true;
				}
			}
		}	
		return false;
	}
}
