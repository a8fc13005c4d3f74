/*
 * Static helpers that wrap Android framework calls. Most take a Context, ask it for a system
 * service by name and cast the result to the matching manager type, while the storage methods read
 * the process environment or Environment directly. Nothing is cached or shared, so each call does
 * a fresh lookup.
 */
package com.lenovo.mgc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.Map;

public class AndroidSysUtils {

    public static ConnectivityManager getConnectivityManager(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm;
    }

    public static String getCurrAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static void killBackgroundProcesses(Context context) {
        ActivityManager activityMgr = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Passes this app's own package name, so the call is aimed at the calling application's
        // package.
        activityMgr.restartPackage(context.getPackageName());
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager;
    }

    /**
     * @param context
     * @return
     * @category 获得InputMethodManager
     */
    public static InputMethodManager getInputMethodManager(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager;
    }

    /**
     * @return
     * @category 获得secondary storage的目录
     */
    public static String getExternalSDRoot() {
        Map<String, String> envMap = System.getenv();
        // Map.get returns null when the SECONDARY_STORAGE variable is not set, and that null goes
        // straight back to the caller.
        String rootSD = envMap.get("SECONDARY_STORAGE");
        return rootSD;
    }

    /**
     * @return
     * @category 判断SD卡是否存在
     */
    public static boolean checkSDExists() {
        // Only the fully mounted state counts, so storage that is mounted read-only, unmounted or
        // removed gives false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * @return
     * @category 获得sd卡根目录路径
     */
    public static String getSDRoot() {
        // The path is returned whatever the mount state; callers that need usable storage should
        // check checkSDExists first.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    
    /**
     * @return
     * @category 获得sd卡根目录路File
     */
    public static File getSDRootToFile() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * @param context
     * @param resource
     * @param root
     * @return View
     * @category 布局绑定转化转换View
     */
    public static View getLayoutInflater(Context context, int resource,
            ViewGroup root) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // With a non-null root, the inflated layout is attached to root and root itself is
        // returned; with a null root, the new view is returned unattached.
        return mLayoutInflater.inflate(resource, root);
    }

}
