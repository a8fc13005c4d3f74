/*
 * Builds a request for the server's app list that describes the device by model, density bucket,
 * screen diagonal and a release-channel flag, then reports the outcome to a single listener. A
 * caller invokes requesUpAppList, which stores the listener and flag in fields before getParam
 * reads the flag; the request is then passed to the base worker's execute. The response text
 * arrives in onPostExecute, which checks it and calls the listener. On success the listener gets
 * the raw JSON string rather than the parsed object, so callers parse it again.
 */
package com.lenovo.viberlite.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lenovo.viberlite.utils.LogUtil;
import com.lenovo.viberlite.utils.ResourceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 版本，渠道更新请求
 * @ClassName: UpRequestAppList
 * 
 */
public class UpRequestAppList extends BaseQueryWorker {
    /**
     * On success, object is the raw JSON string and errorMsg is empty; on failure, object is null
     * and errorMsg holds a localized message, which can also be empty.
     */
    public interface OnUpRequestList {
        void onUpRequestListComplete(boolean success, Object object, String errorMsg);
    }

    /**
     * Each request replaces this field, so only the most recent caller on this instance is
     * notified.
     */
    private OnUpRequestList mUpRequestListListener;

    /**
     * Channel selector that getParam reads; it must be assigned before getParam runs, which
     * requesUpAppList does by setting it first.
     */
    private int mFlag;

    public UpRequestAppList(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 不区分横竖屏，计算屏幕对角线尺寸（英寸）
     * 
     * @param context
     * @return
     */
    private String getScreenSize(Context context) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int width = metric.widthPixels;  //像素宽
        int height = metric.heightPixels;  //像素高
        float density = metric.density;
        // The diagonal in pixels is divided by 160 × density to give inches. For example,
        // 1080×1920 at density 3.0 gives a diagonal of about 2202.9 px; divided by 480 that is
        // about 4.589, which formats as "4.59".
        double diagonalPixels = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));//单位像素 
        double screenSize = diagonalPixels / (160 * density);
        DecimalFormat df = new DecimalFormat("0.00");
        String size = df.format(screenSize);
        return size;
    }

    public void requesUpAppList(OnUpRequestList listen, String sessionKey, int flag) {
        mUpRequestListListener = listen;
        mFlag = flag;
        WebServiceParams webParams = new WebServiceParams();
        webParams.setUrl(LenovoSupportServiceConfig.APP_SERVICE_HOST
                + LenovoSupportServiceConfig.GET_APKLIST_URL);
        // getParam reads mFlag here, so this call must stay after the assignment above.
        webParams.setParams(getParam(sessionKey));
        execute(webParams);
    }

    private List<BasicNameValuePair> getParam(String sessionKey) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // A null or empty session key leaves the pair out entirely rather than sending a blank
        // value.
        if (!TextUtils.isEmpty(sessionKey)) {
            params.add(new BasicNameValuePair("sessionKey", sessionKey));
        }
        params.add(new BasicNameValuePair("buildmodel", Build.MODEL));
        params.add(new BasicNameValuePair("dpi", getDeviceDpi(mContext)));//当前设备的每英寸像素值
        String size = getScreenSize(mContext);
        params.add(new BasicNameValuePair("screensize", size));
        // If mFlag matches none of the three constants, flagValue stays null and the "flag" pair
        // is still added with that null value.
        String flagValue = null;
        if (mFlag == LenovoSupportServiceConfig.FLAG_STABLE) {
            flagValue = "s";
        } else if (mFlag == LenovoSupportServiceConfig.FLAG_FANS) {
            flagValue = "f";
        } else if (mFlag == LenovoSupportServiceConfig.FLAG_DEVELOP) {
            flagValue = "a";
        }
        params.add(new BasicNameValuePair("flag", flagValue));
        return params;
    }

    /**
     * Null or empty text gives the remote-connect error. A parse that returns null fails with an
     * empty errorInfo, and a parsed object with a null apkList gives the data error. Any exception
     * thrown in the try block, including from parsing, gives the generic error and is logged. Only
     * a non-null apkList counts as success, even when that list is empty.
     */
    @Override
    protected void onPostExecute(String jsonData) {
        boolean result = false;
        String errorInfo = "";
        try {
            if (!(jsonData != null && !jsonData.isEmpty())) {
                result = false;
                errorInfo = mContext.getString(ResourceUtil.getStringIDByName(mContext,
                        "vl_request_connect_error_rmote"));
            } else {
                ServerAppInfoList responceApk = JSONHelper.parseObject(jsonData, ServerAppInfoList.class);
                if (responceApk == null) {
                    result = false;
                } else {
                    if (responceApk.apkList != null) {
                        result = true;
                    } else {
                        result = false;
                        errorInfo = mContext
                                .getString(ResourceUtil.getStringIDByName(mContext,
                                        "vl_request_connect_error_data"));
                    }
                }
            }
        } catch (Exception e) {
            result = false;
            errorInfo = mContext.getString(ResourceUtil.getStringIDByName(mContext,
                    "vl_request_error_other"));
            LogUtil.error("ddu", "jsonAnalysis error", e);
        }
        if (result) {
            if (mUpRequestListListener != null) {
                mUpRequestListListener.onUpRequestListComplete(true, jsonData, errorInfo);
            }
        } else {
            if (mUpRequestListListener != null) {
                mUpRequestListListener.onUpRequestListComplete(false, null, errorInfo);
            }
        }
    }

    private ArrayList<ServerAppInfo> getList(ServerAppInfoList responceApk) {
        String preUrl = responceApk.preUrl;
        ArrayList<ServerAppInfo> list = new ArrayList<ServerAppInfo>();
        for (ServerAppInfo info : responceApk.apkList) {
            if (info != null) {
                ServerAppInfo temp = info;
                temp.url = preUrl + info.saveName;
                list.add(temp);
            }
        }
        return list;
    }

    /**
     * Buckets by logical density: up to 1.0 is "mdpi", above 1.0 up to 1.5 is "hdpi", above 1.5 up
     * to 2.0 is "xhdpi", and above 2.0 up to 3.0 is "xxhdpi". Anything above 3.0 keeps the initial
     * "hdpi"; for example, density 4.0 returns "hdpi".
     */
    public static String getDeviceDpi(Context context) {
        String dpi = "hdpi";
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        float density = metric.density;
        if (density <= 1.0) {
            dpi = "mdpi";
        } else if ((1.0 < density && density <= 1.5)) {
            dpi = "hdpi";
        } else if ((density > 1.5 && density <= 2.0)) {
            dpi = "xhdpi";
        } else if ((density > 2.0 && density <= 3.0)) {
            dpi = "xxhdpi";
        }
        return dpi;
    }
}
