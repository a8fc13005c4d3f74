/*
 * Sets up process-wide services when the application starts: crash handling, the image loader with
 * its disc cache and default display options, and an HTTP response cache installed on a background
 * thread. It also registers a connectivity receiver that keeps DownloadUtils told whether the
 * active network is Wi-Fi. The receiver is held in a field so onTerminate can unregister it from
 * the same application context it was registered on.
 */
package com.lenovo.mgc;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lenovo.legc.loghelper.CrashHandler;
import com.lenovo.legc.loghelper.Directory;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.Log;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class LegcApplication extends Application {
	private NetworkConnectChangedReceiver changedReceiver;

	public static final String MY_PACKAGE_NAME = "com.lenovo.mgc";

	public static final String HINT_OPERATIONS = "HINT_OPERATIONS";

	public static final String FIRST_PROD_SELECT = "FIRST_PROD_SELECT";

	public static final String OFFICIAL_APPLY = "OFFICIAL_APPLY";

	@Override
	public void onCreate() {
		super.onCreate();
		// Called before any other setup, so it is in place before the image loader and receiver
		// code runs.
		CrashHandler.init(getApplicationContext());
		initImageLoader();
		// Cache installation runs off the main thread and onCreate does not wait for it, so early
		// requests can go out before the cache exists.
		new Thread(new Runnable() {
			@Override
			public void run() {
				enableHttpResponseCache();
			}
		}).start();
		// The constructor already records the current Wi-Fi state, so DownloadUtils has a value
		// before the first connectivity broadcast arrives.
		changedReceiver = new NetworkConnectChangedReceiver(
				getApplicationContext());
		IntentFilter mIntenFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		getApplicationContext().registerReceiver(changedReceiver, mIntenFilter);
	}

	@Override
	public void onTerminate() {
		// Exceptions from unregistering are ignored so that super.onTerminate still runs.
		try {
			if (changedReceiver != null) {
				getApplicationContext().unregisterReceiver(changedReceiver);
			}
		} catch (Exception e) {
		}
		super.onTerminate();
	}

	private void enableHttpResponseCache() {
		long httpCacheSize = 10 * 1024 * 1024;
		try {
			File httpCacheDir = new File(getCacheDir(), "http");
			// HttpResponseCache.install is found and called by reflection, so there is no
			// compile-time reference to it. Any failure, including a missing class, is silently
			// ignored and requests go uncached. The cache holds 10 MB under cacheDir/http.
			Class.forName("android.net.http.HttpResponseCache")
					.getMethod("install", File.class, long.class)
					.invoke(null, httpCacheDir, httpCacheSize);
		} catch (Exception e) {
		}
	}

	private void initImageLoader() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		File cacheDir = StorageUtils.getOwnCacheDirectory(
				LegcApplication.this, Directory.IMAGE_CACHE);
		// A placeholder shows while loading and a stub for empty URIs and failures. RGB_565 uses 2
		// bytes per pixel instead of ARGB_8888's 4, and images are kept on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.ic_stub).cacheOnDisc(true).build();
		// The disc cache holds up to 100 MB or 1000 files in the IMAGE_CACHE directory, with file
		// names taken from the URI's hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				LegcApplication.this)
				// The cache given here carries the size and file count limits; the builder's own
				// discCacheSize and discCacheFileCount would be ignored beside it.
				.discCache(new LruDiscCache(cacheDir, new HashCodeFileNameGenerator(),
						100 * 1024 * 1024, 1000))
				.defaultDisplayImageOptions(options).build();
		// This runs synchronously in onCreate, before any activity can ask ImageLoader for an
		// image.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Reduces connectivity to one flag: true only when the active network's type is TYPE_WIFI. No
	 * active network, or any other type such as mobile data, gives false.
	 */
	private class NetworkConnectChangedReceiver extends BroadcastReceiver {
		public NetworkConnectChangedReceiver(Context context) {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
			if (networkInfo == null) {
				DownloadUtils.setWifiConnState(false);
			} else {
				networkInfo = conMgr.getActiveNetworkInfo();
				Log.d("NetworkConnectChangedReceiver:" + networkInfo.getType());
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					DownloadUtils.setWifiConnState(true);
				} else {
					DownloadUtils.setWifiConnState(false);
				}
			}

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Other actions are ignored; the filter registered in onCreate only delivers
			// CONNECTIVITY_ACTION.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager conMgr = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
				if (networkInfo == null) {
					DownloadUtils.setWifiConnState(false);
				} else {
					networkInfo = conMgr.getActiveNetworkInfo();
					Log.d("NetworkConnectChangedReceiver->onReceive:"
							+ networkInfo.getType());
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						DownloadUtils.setWifiConnState(true);
					} else {
						DownloadUtils.setWifiConnState(false);
					}
				}
			}
		}
	}
}
