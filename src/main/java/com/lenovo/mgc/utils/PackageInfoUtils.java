/*
 * Reads application details from the Android PackageManager into PAppInfo objects. The source can
 * be an installed package, the package of a running task, or an APK file on disk. It also reads
 * the channel meta-data value from the app's own manifest. It sorts an installed package into one
 * of three status codes by comparing version codes.
 */
package com.lenovo.mgc.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;

import com.lenovo.legc.protocolv3.resource.PAppInfo;

import java.util.List;

public final class PackageInfoUtils {
	private PackageInfoUtils() {
	}

	/**
	 * Status codes returned by checkPackageVersion.
	 */
	public static final int OLDER_VERSION = 2;
	public static final int INSTALLED = 3;
	public static final int UNINSTALL = 1;

	public static Drawable getAppIcon(Context context, String packageName)
			throws PackageManager.NameNotFoundException {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
		Drawable appIcon = packageInfo.applicationInfo
				.loadIcon(packageManager);
		return appIcon;
	}

	public static PAppInfo getAppInfo(Context context, String packageName)
			throws PackageManager.NameNotFoundException {

		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
		String appName = packageInfo.applicationInfo.loadLabel(packageManager)
				.toString();

		PAppInfo appinfo = new PAppInfo();
		appinfo.setPackageName(packageName);
		appinfo.setAppName(appName);
		appinfo.setVersionCode(packageInfo.versionCode);
		appinfo.setVersionName(packageInfo.versionName);
		return appinfo;
	}

	public static PAppInfo getAppInfo(Context context, int index)
			throws PackageManager.NameNotFoundException {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most index+1 tasks, most recent first, so index 0 is the foreground task. If
		// fewer come back, the method returns null; for example, index 1 needs two tasks.
		List<RunningTaskInfo> infos = am.getRunningTasks(index + 1);
		if (infos.size() < index + 1) {
			return null;
		}
		String targetPackageName = infos.get(index).topActivity
				.getPackageName();
		return getAppInfo(context, targetPackageName);
	}

	public static PAppInfo getAppInfoFromArchiveFile(Context context,
			String apkFileFullPath) throws Exception {
		PackageManager packageManager = context.getPackageManager();
		// Parses the APK file directly, without it being installed.
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
				apkFileFullPath, PackageManager.GET_ACTIVITIES);
		PAppInfo appinfo = new PAppInfo();
		appinfo.setPackageName(packageInfo.packageName);
		appinfo.setAppName(packageInfo.applicationInfo.loadLabel(
				packageManager).toString());
		appinfo.setVersionCode(packageInfo.versionCode);
		appinfo.setVersionName(packageInfo.versionName);
		return appinfo;
	}

	/**
	 * Returns "" when context is null or the lookup throws. This includes a missing meta-data
	 * bundle, whose null reference throws inside the try. If the bundle exists but lacks the key,
	 * getString yields null.
	 */
	public static String getUmentChannelCode(Context context) {
		String channelCode = "";
		if (context != null) {
			try {
				ApplicationInfo appInfo = context
						.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				// 在manifest里面的meta-data中配置友盟渠道号
				channelCode = appInfo.metaData.getString("UMENG_CHANNEL");
			} catch (Exception ex) {
			}
		}

		return channelCode;
	}

	/**
	 * Returns UNINSTALL when the package is not found. For example, with a required version of 5,
	 * an installed versionCode of 5 or more gives INSTALLED, and 4 gives OLDER_VERSION.
	 */
	public static int checkPackageVersion(Context context, String packageName,
			int versionCode) {
		PackageManager packageManager = context.getPackageManager();
		int v = UNINSTALL;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			if (packageInfo.versionCode >= versionCode) {
				v = INSTALLED;
			} else {
				v = OLDER_VERSION;
			}
		} catch (NameNotFoundException e) {
		}
		return v;
	}

}
