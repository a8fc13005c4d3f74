/*
 * Singleton front end that lets UI code drive app update downloads. It starts and binds
 * AppDownloadService, reads and writes per-package AppItem rows through AppDao, and relays
 * database change events to registered OnAppDownloadListener callbacks. init must run before
 * getInstance, because the instance cannot be built without a Context. Construction starts the
 * service, begins an asynchronous bind and, when DbHelper already exists, registers the observer.
 * Start requests go to the bound service, while pause, stop and install only change the stored
 * status or hand the item to InstallSilentQueue.
 */
package com.lenovo.viberlite;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lenovo.viberlite.db.AppDao;
import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.db.DbHelper;
import com.lenovo.viberlite.utils.InstallSilentQueue;
import com.lenovo.viberlite.utils.LogUtil;
import com.lenovo.viberlite.utils.download.AppDownloadService;
import com.lenovo.viberlite.utils.observe.BaseObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UpAppDownloadManager {

	private static Context mContext;
	/**
	 * Shared across calls because it is static; it is also the lock used while notifying, and the
	 * same listener can be added twice.
	 */
	private static ArrayList<UpDownloadMainClass.OnAppDownloadListener> mListeners;
	public static final int RESULT_URL_ERROR = 0;
    public static final int RESULT_DOWNLOAD_FAIL = 1;
    public static final int RESULT_DOWNLOAD_SUCCESS = 2;
    public static final int RESULT_SHUTDOWN = 3;
    private static final int BUFFER_SIZE = 4*1024;
	private static UpAppDownloadManager mInstance;
	private AppDownloadService mBindService;
	private AppDao mDao;
	/**
	 * Each call replaces the stored Context and appends the listener, but the instance is built
	 * only once, on the first call.
	 */
	public static UpAppDownloadManager init(Context context, UpDownloadMainClass.OnAppDownloadListener listener) {
		mContext = context;
		if (mListeners == null) {
			mListeners = new ArrayList<>();
		}

		if (listener != null) {
			mListeners.add(listener);
		}

		return getInstance();
	}
	
	/**
	 * Returns null until init has supplied a Context, so callers must check the result.
	 */
	public static UpAppDownloadManager getInstance() {
		if (mInstance == null) {
			if (mContext == null) {
				return null;
			}
			mInstance = new UpAppDownloadManager();
		}

		return mInstance;
	}

	public void addOnAppDownloadListener(UpDownloadMainClass.OnAppDownloadListener listener) {
		if (listener == null) {
			return;
		}

		if (mListeners == null) {
			mListeners = new ArrayList<>();
		}

		mListeners.add(listener);
	}

	public void removeOnAppDownloadListener(UpDownloadMainClass.OnAppDownloadListener listener) {
		if (listener != null && mListeners != null) {
			mListeners.remove(listener);
		}
	}

	private UpAppDownloadManager() {
		// Starting the service before binding keeps it running after the binding is released in
		// closeDownloadManager.
		mContext.startService(new Intent(mContext, AppDownloadService.class));
		if (mBindService == null) {
			bindDownloadService();
		}

		if(DbHelper.getInstance() != null) {
            DbHelper.getInstance().registerObserver(mObserver);
        } else {
			DbHelper.init(mContext.getApplicationContext());
        }

		// If DbHelper.init here fails to create an instance, this dereference throws and
		// construction aborts.
		mDao = DbHelper.getInstance().getAppDao();
	}

	private ServiceConnection mServerConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(final ComponentName name) {

		}

		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service) {
			// mBindService is set only when this callback arrives, so download requests made
			// earlier are silently dropped by startDownload.
			AppDownloadService.MyBinder binder = (AppDownloadService.MyBinder) service;
			mBindService = binder.getService();
		}
	};

	private void bindDownloadService() {
		Intent intent = new Intent(mContext, AppDownloadService.class);
		mContext.bindService(intent, mServerConn, Context.BIND_AUTO_CREATE);
	}

	public void registerObserver() {
		if (DbHelper.getInstance() != null) {
			DbHelper.getInstance().registerObserver(mObserver);
		}
	}

	/**
	 * 一定要在Activity destory时调用此方法，否则Service解除不了绑定。
	 * */
	public void closeDownloadManager(UpDownloadMainClass.OnAppDownloadListener listener) {
		if (mBindService != null) {
			if (mServerConn != null) {
				try {
					mContext.unbindService(mServerConn);
				} catch (Exception e) {
					LogUtil.error(getClass(), "unbindService error", e);
				} finally {
					// Cleared even when unbinding throws, so checkBindService will bind again
					// later.
					mBindService = null;
				}
			}
		}

		removeOnAppDownloadListener(listener);
	}

	private void updateStatus(String pkg) {
		if (mListeners == null || mDao == null) {
			return;
		}

		synchronized (mListeners) {
			// The row is read once per event; if the package has no row, no listener is notified.
			AppItem app = mDao.getApp(pkg);
			for(UpDownloadMainClass.OnAppDownloadListener listener : mListeners) {
				if (app != null && listener != null) {
					listener.onAppDownload(pkg, app.status, app.progress);
				}
			}
		}
	}

	private BaseObserver mObserver = new BaseObserver() {

		// 关注的数据变化事件
		@Override
		public boolean interest(int event) {
			// Only these three event codes reach onUpdate; all others are filtered out here.
			return event == 4100
					|| event == 4097
					|| event == 4098;
		}

		@Override
		public void onUpdate(int event, Object obj) {
			switch (event) {
				case 4100:
					// Watched but deliberately ignored, so no listener is notified for this event.
					break;
				case 4097:
					// No break: after logging, this case falls through to 4098 so progress changes
					// also notify listeners.
					Log.i("dltrace", "update progress");
				case 4098:
					// The event payload is expected to be the package name String; any other type
					// throws ClassCastException.
					updateStatus((String) obj);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Call this after closeDownloadManager to restore the binding before starting new downloads.
	 */
	public void checkBindService() {
		if (mBindService ==null)
		{
			bindDownloadService();
		}
	}

	public void startDownload(String pkg) {
		if (mDao == null) {
			return;
		}
		AppItem app = mDao.getApp(pkg);
		if (app == null) {
			return;
		}

		if (mBindService == null) {
			return;
		}

		mBindService.startDownload(app);
	}

	public void updateAll() {
		if (mDao == null) {
			return;
		}

		// Only packages whose value is true are started, and each one goes through startDownload
		// with its own null checks.
		HashMap<String, Boolean> needUpdateMap = mDao.getAllLenovoPkgNeedUpdate();
		for (String pkg : needUpdateMap.keySet()) {
			if (needUpdateMap.get(pkg)) {
				startDownload(pkg);
			}
		}
	}

	public void downloadPause(String pkg) {
		if (mDao == null) {
			return;
		}

		// Only the stored status changes; any pause in the transfer itself must come from the
		// service reacting to this status.
		mDao.updateStatus(pkg, AppStatus.DOWNLOAD_PAUSE);
	}

	public void startInstall(String pkg) {
		if (mDao == null) {
			return;
		}

		final AppItem app = mDao.getApp(pkg);
		if (app == null) {
			return;
		}

		// Other statuses are ignored; the row is marked INSTALLING before being queued, so a
		// repeated call will not queue it twice.
		if (app.status == AppStatus.DOWNLOADED_OVER) {
			DbHelper.getInstance().getAppDao().updateStatus(pkg, AppStatus.INSTALLING);
			InstallSilentQueue.getInstance(mContext).install(app);
		}
	}

	public void stopDownload(String pkg) {
		if (mDao == null) {
			return;
		}

		AppItem app = mDao.getApp(pkg);
		if (app == null) {
			return;
		}
		if (app.status == AppStatus.DOWNLOADING) {
			mDao.updateStatus(pkg, AppStatus.DOWNLOAD_PAUSE, false);
		}

		// The partial file is deleted so that a later download starts from scratch, and then the
		// row is reset to NORMAL.
		if (!app.filePath.isEmpty()) {
			File file = new File(app.filePath);
			if (file != null && file.exists()) {
				file.delete();
			}
		}

		mDao.updateStatus(pkg, AppStatus.NORMAL, false);
	}

	/**
	 * Same as stopDownload(String), except that the row ends in the caller's status and is updated
	 * through the two-argument updateStatus.
	 */
	public void stopDownload(String pkg, int status) {
		if (mDao == null) {
			return;
		}

		AppItem app = mDao.getApp(pkg);
		if (app == null) {
			return;
		}
		if (app.status == AppStatus.DOWNLOADING) {
			mDao.updateStatus(pkg, AppStatus.DOWNLOAD_PAUSE, false);
		}

		if (!app.filePath.isEmpty()) {
			File file = new File(app.filePath);
			if (file != null && file.exists()) {
				file.delete();
			}
		}

		mDao.updateStatus(pkg, status);
	}

	public void unregisterObserver() {
		if (DbHelper.getInstance() != null) {

			DbHelper.getInstance().unregisterObserver(mObserver);
		}
	}

	/**
	 * Unknown packages are ignored, so this never creates a row.
	 */
	public void setAppDownloadStatus(String pkg, int status) {
		if (mDao == null) {
			return;
		}

		AppItem app = mDao.getApp(pkg);
		if (app != null) {
			mDao.updateStatus(pkg, status);
		}
	}
}
