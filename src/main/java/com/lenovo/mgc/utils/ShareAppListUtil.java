/*
 * Lists installed share targets and checks whether a package is installed, both through the
 * PackageManager of the given Context.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareAppListUtil {

    /**
     * get local share apps
     * 
     * @param context
     * @return
     */
    public static List<ShareAppInfo> getLocalShareApps(Context context) {
        // A null context yields an empty list rather than an exception.
        List<ShareAppInfo> shareAppInfoList = new ArrayList<ShareAppInfo>();
        if (null == context) {
            return shareAppInfoList;
        }
        PackageManager packageManager = context.getPackageManager();

        // Matches every activity that accepts ACTION_SEND for any MIME type. GET_INTENT_FILTERS
        // asks for filter data in each ResolveInfo.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        List<ResolveInfo> resInfo = new ArrayList<ResolveInfo>();
        resInfo = packageManager.queryIntentActivities(intent,
                PackageManager.GET_INTENT_FILTERS);

        for (ResolveInfo info : resInfo) {
            // Only activities whose package name contains "weibo" are kept. One package with
            // several share activities therefore gives several entries, each with its own class
            // name.
            if (info.activityInfo.packageName.contains("weibo")) {
                ShareAppInfo appInfo = new ShareAppInfo();
                appInfo.setAppIcon(info.loadIcon(packageManager));
                appInfo.setAppLauncherClassName(info.activityInfo.name);
                appInfo.setAppName(info.loadLabel(packageManager)
                        .toString());
                appInfo.setPackageName(info.activityInfo.packageName);
                shareAppInfoList.add(appInfo);
            }
        }

        return shareAppInfoList;
    }

    /**
     * check app isInstalled
     * 
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isInstalledApp(Context context, String packageName) {
        // Flags of 0 request only basic package data. A NameNotFoundException is printed and
        // leaves pi null, so the result is false.
        boolean installedFlag = false;
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            installedFlag = false;
        } else {
            installedFlag = true;
        }
        return installedFlag;
    }

}
