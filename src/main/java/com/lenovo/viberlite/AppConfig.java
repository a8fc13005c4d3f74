/*
 * Compile-time feature switches and a shared cache path. FEATURE_SHOW_VERSION_SELECTOR drives the
 * other flags: while it is true, the one-key update bar, packaged-data use and history versions
 * are off, and the changelog is on.
 */
package com.lenovo.viberlite;

import android.os.Environment;

import java.util.HashSet;

public class AppConfig {
    /**应用在打印日志时是否加入自己的标记
     * */
    public static final boolean FEATURE_LOG_OPTIMIZATION = true;
    //for apk cache
    public static final String APP_DOWNLOAD_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/.UpDownload";

    // 是否显示版本选择
    public static final boolean FEATURE_SHOW_VERSION_SELECTOR = true;

    // 是否显示一键更新栏
    public static final boolean FEATURE_SHOW_ONKEY_UPDATE_BAR = FEATURE_SHOW_VERSION_SELECTOR ? false
            : true;
    // 是否使用闪电刷机等打包的数据
    public static final boolean FEATURE_USE_LEGC_DATA = FEATURE_SHOW_VERSION_SELECTOR ? false
            : true;
    // 是否显示更新日志
    public static final boolean FEATURE_SHOW_CHANGELOG = FEATURE_SHOW_VERSION_SELECTOR;

    // 是否显示历史版本（ 回退刷机）
    public static final boolean FEATURE_HISTORY_VERSION = FEATURE_SHOW_VERSION_SELECTOR ? false
            : true;
    public static final boolean DEBUG_HISTORY_VERSION_LOCAL_DATA = false;

    /**
     * Left null here, so code that reads it must assign it first or check for null.
     */
    public static HashSet<String> filterApps;
}
