/*
 * Receives package added, replaced and removed broadcasts and updates the matching app row's
 * status in the database. It ignores its own package and initialises DbHelper if needed, since a
 * receiver can run before anything else has set it up. It then reads both the row and the
 * installed PackageInfo; packages with no row are ignored. On add or replace, the installed
 * versionCode decides between status 3 and 2, and the stored installed-APK record for that version
 * is removed. On removal, rows not at 10 or 2 become 12 if the downloaded file still matches its
 * MD5, otherwise 4.
 */
package com.lenovo.viberlite.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.viberlite.db.AppDao;
import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.db.DbHelper;

import java.io.File;

/** 
* 观察包的升级，安装等
*/
public class PkgInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Uri uri = intent.getData();
		// Package broadcasts carry a package: URI whose scheme-specific part is the package name;
		// getData is assumed to be non-null.
		String pkgName = uri.getSchemeSpecificPart();

		if (pkgName == null || pkgName.equals(context.getPackageName())) {
			return;
		}

		if (DbHelper.getInstance() == null) {
			DbHelper.init(context.getApplicationContext());
		}

		LogUtil.log(getClass(), "onReceive:" + action + "--" + pkgName);

		if (action.equals(Intent.ACTION_PACKAGE_ADDED)
				|| action.equals(Intent.ACTION_PACKAGE_REMOVED)
				|| action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			AppDao appDao = DbHelper.getInstance().getAppDao();
			if (appDao == null)
				return;
			AppItem item = appDao.getApp(pkgName);
			PackageInfo pi = null;
			try {
				// After a removal the package can't be found, so the exception is swallowed and pi
				// stays null.
				pi = context.getPackageManager().getPackageInfo(pkgName, 0);
			} catch (Exception e) {
			}
			if (item != null) {
				appDao = DbHelper.getInstance().getAppDao();
				if (action.equals(Intent.ACTION_PACKAGE_ADDED)
						|| action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
					// For example, an installed version 5 against a row version of 6 records 3; an
					// equal or higher version, or a missing PackageInfo, records 2.
					if (pi != null && pi.versionCode < item.versionCode) {//版本自动检测比较
						appDao.updateStatus(pkgName, 3);
					} else {
						appDao.updateStatus(pkgName, 2);
						try {
							// Sending this system action can throw, and that failure is only
							// logged, so the status already written as 2 stands.
							context.getApplicationContext().sendBroadcast(
									new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
											.parse("file://" + item.filePath)));
						} catch (Exception e) {
							Log.i("installcheack", "错误");
						}
					}

					if (pi != null) {
						// Only runs when the package is actually present, passing its installed
						// versionCode.
						appDao.delInstalledApk(pkgName, pi.versionCode);
					}

				} else {
					int status = appDao.getApp(pkgName).status;
					// 安装中或已安装的状态不改动
					if (status != 10 && status != 2) {
						if (!TextUtils.isEmpty(item.filePath)
								&& new File(item.filePath).exists()
								&& !TextUtils.isEmpty(item.md5)
								&& item.md5
										.equalsIgnoreCase((MD5.md5sum(item.filePath)))) {
							appDao.updateStatus(pkgName, 12);
						} else {
							appDao.updateStatus(pkgName, 4);
						}
					}
				}
			}
		}
	}
}
