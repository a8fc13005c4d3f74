/*
 * Holds the service endpoints as mutable statics with built-in defaults, plus the version-type
 * flag values. init rebuilds the absolute URLs from the host app's resources. It must run before a
 * request reads them; requests that read a URL earlier keep the default. Several entries are
 * relative paths without a host.
 */
package com.lenovo.viberlite.network;

import android.content.Context;

import com.lenovo.viberlite.utils.ResourceUtil;

public class LenovoSupportServiceConfig {
    public static final String VERSION_CODE = "v1.0";

    public static String APP_SERVICE_HOST = "http://apps.example/support";
    public static String GET_HOMEPAGE_URL = "/homepage/getData?";
    public static String REPORT_HOMEPAGE_URL = "/homepage/completeDownload?";

    /**
     * 获取客户端 application 信息 URL
     */
    public static String GET_APKLIST_URL = "/contact/sug/apk";
    /**
     * 客户端 application 下载曝光URL
     */
    public static String REPORT_APK_DOWNLOAD_URL = "/feedback/operate/download?";

    //通过gitpath 查询 changelog
    public static String GET_CHANGE_LOG_URL = "http://changelog.example:9191/support/contact/sug/log";

    //家客申请权限 URL
    public static String APPLY_PERMISSION_URL = "/contact/sug/sendCheck";


    public static String SESSION_KEY_FOR_LEGC = "LEGC_SESSION_KEY_PLACEHOLDER";


    public static String CHECK_PERMISSION_URL = "http://alpha.example/support/api/superUser/isExist";

    //历史版本列表 URL
    public static String GET_HISTORY_LIST_URL = "http://alpha.example/up/his/list";

    /**
     * 服务地址取自宿主应用的服务器设置（资源 serverIp、serverPort、serverPath）
     */
    public static void init(Context context) {
        String server = "http://" + context.getString(ResourceUtil.getStringIDByName(context, "serverIp")) + ":"
                + context.getResources().getInteger(ResourceUtil.getIDByName(context, "integer", "serverPort")) + "/"
                + context.getString(ResourceUtil.getStringIDByName(context, "serverPath"));
        // Only these four absolute URLs are rewritten; the relative paths and the other statics
        // keep their values.
        APP_SERVICE_HOST = server + "/support";
        GET_CHANGE_LOG_URL = server + "/support/contact/sug/log";
        CHECK_PERMISSION_URL = server + "/support/api/superUser/isExist";
        GET_HISTORY_LIST_URL = server + "/up/his/list";
    }


    /**
     * 版本类型
     */
    public static int FLAG_STABLE = 0;
    /**
     * Plain int flags, stable 0, fans 1 and develop 2, so nothing restricts which int a caller
     * passes.
     */
    public static int FLAG_FANS = 1;
    public static int FLAG_DEVELOP = 2;
}
