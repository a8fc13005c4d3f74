/*
 * A process-wide queue that installs APK files one at a time on a background thread through
 * RootExec.runInstallSilentFirst, waiting 15 seconds after each one. Items for other packages are
 * added to mInstallApks under syncObject. The app's own package is never queued; its path is kept
 * in mAppSelfPath and opened in the system installer with an ACTION_VIEW intent once the queue is
 * empty. done means no worker is running: startLoop clears it and starts a thread, and the worker
 * sets it again when it finds the list empty.
 */
package com.lenovo.viberlite.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.viberlite.db.AppItem;

import java.io.File;
import java.util.ArrayList;

/** 
* 静默安装处理
*/

public class InstallSilentQueue implements Runnable {
	/**静默安装间隔时间 15 秒*/
	private final long TIME_INTERVAL = 15000;
	/**
	 * Created from the first caller's context; later contexts passed to getInstance are ignored.
	 */
	private static volatile InstallSilentQueue instance;
	private Context mContext;
	private ArrayList<AppItem> mInstallApks = new ArrayList<AppItem>();
	private boolean done = true;
	private Object syncObject = new Object();
	private String mAppSelfPath;

	private InstallSilentQueue(Context context) {
		mContext = context;
	}

	public static InstallSilentQueue getInstance(Context context) {
		if (instance == null) {
			instance = new InstallSilentQueue(context);
		}
		return instance;
	}

	public void install(AppItem item) {
		if (item == null || TextUtils.isEmpty(item.filePath)) {
			return;
		}

		// A newer self path overwrites an earlier one. The start is posted 100 ms later on the
		// main looper and done is checked again then, so a loop started in the meantime is not
		// doubled and will pick up the path when it empties.
		if (mContext.getPackageName().equals(item.pkgName)) {
			mAppSelfPath = item.filePath;
			if (done) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (done) {
							startLoop();
						}
					}
				}, 100);
			}
		} else {
			// Adding the item and testing done under the same lock as the worker's empty check
			// means the item is either taken by the running worker or starts a new loop.
			synchronized (syncObject) {
				mInstallApks.add(item);
				if (done) {
					startLoop();
				}
			}
		}
	}

	/**
	 * The worker exits at its next loop check. Items still in the list stay there and are
	 * processed by the next startLoop.
	 */
	public void stop() {
		synchronized (syncObject) {
			done = true;
		}
	}

	private void startLoop() {
		synchronized (syncObject) {
			done = false;
		}
		new Thread(this).start();
	}

	@Override
	public void run() {
		while (!done) {
			AppItem item = null;
			synchronized (syncObject) {
				int size = mInstallApks.size();
				if (size == 0) {
					done = true;
					installAppSelfIfNeed();
					return;
				}
				item = mInstallApks.remove(0);
			}
			RootExec.runInstallSilentFirst(mContext, item.filePath, true);
			try {
				// An interrupted sleep is ignored and the loop goes on to the next item.
				Thread.sleep(TIME_INTERVAL);
			} catch (Exception e) {
			}
		}
	}

	private void installAppSelfIfNeed() {
		if (!TextUtils.isEmpty(mAppSelfPath)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(mAppSelfPath)),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
			// Clearing the path means the installer is opened only once per self install request.
			mAppSelfPath = null;
		}
	}
}
