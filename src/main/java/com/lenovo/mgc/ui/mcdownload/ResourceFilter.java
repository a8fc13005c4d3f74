/*
 * Decides from the package manager whether a store resource's app is absent, installed, or
 * installed at an older version than offered, and whether its signature allows installing over it.
 * Both installStatus overloads compare the offered version code with the installed one, and
 * canInstall uses that status to choose whether a signature comparison is needed.
 */
package com.lenovo.mgc.ui.mcdownload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.utils.SignatureUtil;

public class ResourceFilter {

	/**
	 * 返回安装的状态
	 * 
	 * @param context
	 * @param resource
	 * @return 未安装 1 已经安装 2 已经安装旧版本 3
	 */
	public static int installStatus(Context context, PResource resource) {
		// A NameNotFoundException leaves UNINSTALLED; offering 12 over an installed 10 gives
		// INSTALLED_OLDER_VERSION, while an equal or lower code gives INSTALLED. Other exceptions
		// propagate to the caller.
		int result = InstallStatus.UNINSTALLED;
		try {
			String pkgName = resource.getAppInfo().getPackageName();
			PackageInfo packageInfo = SignatureUtil.getPackageInfo(context, pkgName);
			if (resource.getAppInfo().getVersionCode() > packageInfo.versionCode) {
				result = InstallStatus.INSTALLED_OLDER_VERSION;
			} else {
				result = InstallStatus.INSTALLED;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 不存在该包
		}
		return result;
	}

	/**
	 * 返回安装的状态
	 * 
	 * @param context
	 * @param pkgName
	 * @param versionCode
	 * @return 未安装 1 已经安装 2 已经安装旧版本 3
	 */
	public static int installStatus(Context context, String pkgName, int versionCode) {
		// Same rule as the overload above, for a package name and version code supplied by the
		// caller.
		int result = InstallStatus.UNINSTALLED;
		try {
			PackageInfo packageInfo = SignatureUtil.getPackageInfo(context, pkgName);
			if (versionCode > packageInfo.versionCode) {
				result = InstallStatus.INSTALLED_OLDER_VERSION;
			} else {
				result = InstallStatus.INSTALLED;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 不存在该包
		}
		return result;
	}

	/**
	 * 是否能安装
	 * 
	 * @param context
	 * @param resource
	 * @return 可以安装 true 不能安装 false
	 */
	public static boolean canInstall(Context context, PResource resource, int isAppInstalled) {
		boolean result = true;
		String pkgName = resource.getAppInfo().getPackageName();
		// A nonzero isAppInstalled is used as the status directly, while 0, the UNKNOWN value,
		// makes it query the package manager. An absent app can always be installed; otherwise the
		// resource's signature must equal the installed app's.
		int installStatus = isAppInstalled!=0?isAppInstalled:installStatus(context, resource);
		if (installStatus != InstallStatus.UNINSTALLED) {
			String signatureSN = SignatureUtil.getSignatureSN(context, pkgName);
			result = resource.getSignatureSN().equals(signatureSN);
		}
		return result;
	}

}
