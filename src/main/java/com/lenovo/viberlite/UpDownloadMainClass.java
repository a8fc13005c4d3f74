/*
 * Entry point for the app-update feature, kept as one shared instance whose context and database
 * helper are static and set by `init`. `init` stores the context, sets up the service config and
 * picks up or creates the shared `DbHelper`; the two-argument form also starts
 * `UpAppDownloadManager` with a listener. `init` must run before any method that reads `mContext`
 * or `mDbHelper`, because `getInstance` alone sets neither. `requestAppList` runs
 * `UpRequestAppList` on a new thread. Its raw result comes back through `mUpRequestListener`,
 * which parses the JSON and forwards a list or an error to the last registered
 * `OnRequestAppListListener`. Stored app data is read through the helper's app DAO, and the
 * download-manager lifecycle calls are passed straight on.
 */
package com.lenovo.viberlite;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.db.AppItemResourceUp;
import com.lenovo.viberlite.db.DbHelper;
import com.lenovo.viberlite.filter.ServerDataHandler;
import com.lenovo.viberlite.historyversion.UpRequestHistoryList;
import com.lenovo.viberlite.network.CheckPermissionReuslt;
import com.lenovo.viberlite.network.ItcodeUtils;
import com.lenovo.viberlite.network.LenovoSupportServiceConfig;
import com.lenovo.viberlite.network.UpRequestAppList;

import java.util.ArrayList;
import java.util.HashSet;

public class UpDownloadMainClass {
    private static UpDownloadMainClass mInstance = null;
    /**
     * Static, so every `init` call replaces the context used by all later requests and lookups.
     */
    private static Context mContext;
    /**
     * Assigned only while still null, so later `init` calls keep the first helper.
     */
    private static DbHelper mDbHelper;
    
    public interface OnRequestAppListListener {
        public abstract void onRequestAppListComplete(boolean success, ArrayList<AppItem> list, String info);
    }
    
    public interface OnRequestHistoryList {
        public abstract void onResult(boolean success, Object list, String info);
    }
    
    public class UpRequestCompleteInfo extends RequestCompleteInfo {
        public ArrayList<AppItemResourceUp> list = null;
    }
    
    public interface OnAppDownloadListener {
        public abstract void onAppDownload(String pkg, int status, int progress);
    }
    
    /**
     * Shared callback handed to every `UpListRequestRunnable`. A parse that yields null is
     * reported as a failure with a resource message, and a network failure passes its own info
     * through unchanged. A null `mListener` drops the result.
     */
    private UpRequestAppList.OnUpRequestList mUpRequestListener = new UpRequestAppList.OnUpRequestList() {
        
        @Override
        public void onUpRequestListComplete(boolean success, Object result, String info) {
            if (success) {
                ArrayList<AppItem> list;
                String jsonString = (String) result;
                ServerDataHandler sda = ServerDataHandler.getInstance(mContext);
                list = sda.UpdateApkListDataFromServer(jsonString, true);
                if (list != null) {
                    if(mListener != null)
                    mListener.onRequestAppListComplete(true, list, "");
                } else {
                    if(mListener != null)
                    mListener.onRequestAppListComplete(false, null, mContext.getString(R.string.vl_request_connect_error_data));
                }
            } else {
                if(mListener != null)
                mListener.onRequestAppListComplete(false, null, info);
            }
        }
    };
    
    private UpDownloadMainClass() {
        // Replaces `AppConfig.filterApps` with a new set holding these two package names. Since
        // the constructor runs only when `getInstance` finds no instance, this reset happens once
        // per process.
        AppConfig.filterApps = new HashSet<String>();
        AppConfig.filterApps.add("com.lenovo.androidappupdater");
        AppConfig.filterApps.add("com.lenovo.android.settings.tether");
    }
    
    public static UpDownloadMainClass getInstance() {
        // Created on the first call; later calls return the same object whether or not `init` has
        // run.
        if (mInstance == null) {
            mInstance = new UpDownloadMainClass();
        }
        return mInstance;
    }

    public static UpDownloadMainClass init(Context context) {
        mContext = context;
        LenovoSupportServiceConfig.init(mContext);
        if (mDbHelper == null) {
            // Reuses a `DbHelper` that another component already initialized, and otherwise
            // creates one from the application context.
            if (DbHelper.getInstance() == null)
                mDbHelper = DbHelper.init(mContext.getApplicationContext());
            else {
                mDbHelper = DbHelper.getInstance();
            }
        }
        return getInstance();
    }
    
    public static UpDownloadMainClass init(Context context, OnAppDownloadListener listener) {
        mContext = context;
        LenovoSupportServiceConfig.init(mContext);
        if (mDbHelper == null) {
            if (DbHelper.getInstance() == null)
                mDbHelper = DbHelper.init(mContext.getApplicationContext());
            else {
                mDbHelper = DbHelper.getInstance();
            }
        }

        // Same as the one-argument `init`, plus starting the download manager with the application
        // context and the given listener.
        UpAppDownloadManager.init(mContext.getApplicationContext(), listener);
        return getInstance();
    }
    
    public UpAppDownloadManager getAppDownloadManager(OnAppDownloadListener l) {
        // A null listener returns whatever manager already exists; a non-null one re-runs
        // `UpAppDownloadManager.init` with `mContext` rather than the application context.
        if(l == null){
            return getAppDownloadManager();
        }
        return UpAppDownloadManager.init(mContext, l);
    }
    
    public void initAppDownloadManager(OnAppDownloadListener l)
    {
        if(l != null){
            UpAppDownloadManager.init(mContext, l);
        }
    }
    public UpAppDownloadManager getAppDownloadManager() {
        return UpAppDownloadManager.getInstance();
    }

    public void close(OnAppDownloadListener l) {
        if (UpAppDownloadManager.getInstance() != null)
            UpAppDownloadManager.getInstance().closeDownloadManager(l);
    }

    /**
     * A single slot: a second `requestAppList` before the first answers replaces it, so both
     * results reach the newer listener.
     */
    private OnRequestAppListListener mListener;

    public void requestAppList(OnRequestAppListListener listener, int flag) {
        mListener = listener;
        // Without a caller key, the fixed session key from `LenovoSupportServiceConfig` is sent.
        new Thread(new UpListRequestRunnable(mUpRequestListener, LenovoSupportServiceConfig.SESSION_KEY_FOR_LEGC, flag)).start();
    }

    public void requestAppList(OnRequestAppListListener listener, String superKey, int flag) {
        mListener = listener;
        // A null or empty key falls back to the default-key overload.
        if (TextUtils.isEmpty(superKey))
            requestAppList(listener, flag);
        else
            new Thread(new UpListRequestRunnable(mUpRequestListener, superKey, flag)).start();
    }

    public CheckPermissionReuslt hasPermission(String itcode) {
        return ItcodeUtils.hasPermission(mContext, itcode);
    }

    public void requestHistoryList(String pkg, OnRequestHistoryList listener) {
        new UpRequestHistoryList(mContext).requesUpAppList(listener, null, pkg);
    }

    public ArrayList<AppItem> getAppList() {
        // Reads from the database on the calling thread and needs `init` to have set `mDbHelper`.
        return mDbHelper.getAppDao().getApps();
    }

    public AppItem getAppItem(String packagename) {
        return mDbHelper.getAppDao().getApp(packagename);
    }

    public void onUpDownloadPause() {
        if (UpAppDownloadManager.getInstance() != null) {
            UpAppDownloadManager.getInstance().unregisterObserver();
        }
    }

    public void onUpDownloadResume() {
        if (UpAppDownloadManager.getInstance() != null)
            UpAppDownloadManager.getInstance().checkBindService();
    }

    /**
     * Carries the callback, key and flag onto the worker thread. The two-argument constructor
     * defaults the flag to `FLAG_STABLE`.
     */
    private class UpListRequestRunnable implements Runnable {
        private UpRequestAppList.OnUpRequestList mListener;
        private String mSuperKey;
        private int mFlag;

        public UpListRequestRunnable(UpRequestAppList.OnUpRequestList listen, String superKey) {
            this.mListener = listen;
            this.mSuperKey = superKey;
            this.mFlag = LenovoSupportServiceConfig.FLAG_STABLE;
        }

        public UpListRequestRunnable(UpRequestAppList.OnUpRequestList listen, String superKey, int flag) {
            this(listen, superKey);
            this.mFlag = flag;
        }

        @Override
        public void run() {
            // The request object is built and run entirely on the worker thread, so the callback
            // above is reached from there.
            UpRequestAppList request = new UpRequestAppList(mContext);
            request.requesUpAppList(mListener, mSuperKey, mFlag);
        }
    }
    
    public void addOnDownloadListener(OnAppDownloadListener l)
    {
        // Unlike `close`, this has no null check, so the manager must already be initialized
        // through `init` or `getAppDownloadManager`.
        UpAppDownloadManager.getInstance().addOnAppDownloadListener(l);
    }
}
