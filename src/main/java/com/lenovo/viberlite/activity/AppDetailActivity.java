/*
 * Shows details for the app whose package comes from the `pkgName` extra. The app record is read
 * from the `UpDownloadMainClass` instance, and `init` must already have run for that lookup to
 * work. The screen also registers as a download listener until `onDestroy`. Views and strings are
 * looked up by name through `ResourceUtil`. The action button's text and click handling are
 * delegated to `ButtonUpdateUtils` and refreshed on every download event. The changelog request
 * sends the app's git path and SHA1 pair. Its response is filtered and numbered on a background
 * thread and handed to `mHandler`, which writes the description on the UI thread.
 */
package com.lenovo.viberlite.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.viberlite.UpAppDownloadManager;
import com.lenovo.viberlite.UpDownloadMainClass;
import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.network.ApkGitPath;
import com.lenovo.viberlite.network.ChangelogInfo;
import com.lenovo.viberlite.network.ChangelogInfoList;
import com.lenovo.viberlite.network.GetApkChangeLogRequest;
import com.lenovo.viberlite.utils.ResourceUtil;
import com.lenovo.viberlite.utils.download.AppFileDownUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppDetailActivity extends Activity implements UpDownloadMainClass.OnAppDownloadListener, View.OnClickListener {

    private UpDownloadMainClass mUp = null;
    private AppItem mAppItem = null;

    private ImageView mIconImageView;
    /**
     * Bundle key carrying the finished changelog text from the worker thread to `mHandler`.
     */
    private final static String msgTag = "log";
    private TextView mTextAppName;
    private TextView mTextVersion;
    private TextView mTextSize;
    private TextView mTextDescription;
    private TextView mTextButton;
    private String mAppPkgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutIDByName(getApplicationContext(), "vl_activity_app_detail"));
        // Order matters: `initData` sets `mAppPkgName` and `mAppItem`, which both `initView` and
        // the changelog request read. `mAppItem` is used without a null check.
        initData();
        initView();
        doGetApkChangeLogRequest();
    }

    @Override
    protected void onDestroy() {
        // The download manager outlives this screen, so the listener added in initData goes with
        // it.
        UpAppDownloadManager.getInstance().removeOnAppDownloadListener(this);
        super.onDestroy();
    }

    private void initData() {
        // Registers the listener only once per activity, pairing with the removal in `onDestroy`.
        if (mUp == null) {
            mUp = UpDownloadMainClass.getInstance();
            mUp.addOnDownloadListener(this);
        }

        mAppPkgName = getIntent().getStringExtra("pkgName");
        mAppItem = mUp.getAppItem(mAppPkgName);
    }

    private void initView() {
        View backView = findViewById(ResourceUtil.getUIIDByName(getApplicationContext(), "back"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIconImageView = ((ImageView) findViewById(ResourceUtil.getUIIDByName(getApplicationContext(), "app_detail_icon")));
        setAppIcon(getApplicationContext(), mIconImageView, mAppPkgName);

        mTextAppName = ((TextView) findViewById(ResourceUtil.getUIIDByName(getApplicationContext(), "app_detail_name")));
        mTextAppName.setText(mAppItem.name);

        mTextVersion = ((TextView) findViewById(ResourceUtil.getUIIDByName(getApplicationContext(), "app_detail_version_name")));
        mTextVersion.setText(getResources().getString(ResourceUtil.getStringIDByName(getApplicationContext(), "vl_app_version")) + " " + mAppItem.versionName);

        mTextSize = ((TextView) findViewById(ResourceUtil.getUIIDByName(getApplicationContext(), "app_detail_size")));
        mTextSize.setText(getResources().getString(ResourceUtil.getStringIDByName(getApplicationContext(), "appitem_size")) + " "
                + AppFileDownUtils.getFileSizeString(mAppItem.fileSize));

        mTextButton = ((TextView) findViewById(ResourceUtil.getUIIDByName(getApplicationContext(), "app_detail_button")));
        mTextButton.setText(ButtonUpdateUtils.updateButtonText(this, mAppPkgName));
        mTextButton.setOnClickListener(this);

        mTextDescription = (TextView) findViewById(ResourceUtil.getUIIDByName(getApplicationContext(), "app_detail_description"));
        // Placeholder text shown until the changelog arrives or the fallback text replaces it.
        mTextDescription.setText(ResourceUtil.getStringIDByName(getApplicationContext(), "vl_app_detail_description_default"));
    }

    /**
     * Static so any context can use it. It falls back to the default icon when the package is not
     * installed or its icon loads as null.
     */
    public static void setAppIcon(Context mactivity, ImageView mimageView, String packageName) {
        PackageManager pm = mactivity.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            Drawable drawable = pi.applicationInfo.loadIcon(pm);
            if (drawable != null) {
                mimageView.setImageDrawable(drawable);
            } else {
                mimageView.setImageResource(ResourceUtil.getDrawableIDByName(mactivity, "appicon_default"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mimageView.setImageResource(ResourceUtil.getDrawableIDByName(mactivity, "appicon_default"));
        }
    }

    @Override
    public void onAppDownload(String packageName, int status, int progress) {
        // Ignores which package the event is for and recomputes the button from this screen's
        // package every time.
        mTextButton.setText(ButtonUpdateUtils.updateButtonText(this, mAppPkgName));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getUIIDByName(getApplicationContext(), "app_detail_button")) {
            ButtonUpdateUtils.onClickButton(getApplicationContext(), mAppPkgName);
        }
    }

    void doGetApkChangeLogRequest() {
        GetApkChangeLogRequest getApkChangeLog = new GetApkChangeLogRequest(this);
        getApkChangeLog.setOperationListner(new GetApkChangeLogRequest.GetApkChangeLogResult() {
            @Override
            public void notifyApkChangeLogResultListener(final ChangelogInfoList responce) {

                if (responce != null) {

                    if (responce.loglist != null) {
                        // Parsing and cleanup run off the UI thread; the result returns through
                        // `mHandler`.
                        new Thread() {
                            @Override
                            public void run() {
                                int length = responce.loglist.size();
                                int j = 0;
                                String allLog = "";
                                long currentTime = System.currentTimeMillis();
                                // only entries from the last two days, in seconds
                                long earycurrentTime = (currentTime - 172800000) / 1000;
                                for (int i = 0; i < length; i++) {
                                    ChangelogInfo info = responce.loglist.get(i);
                                    // Takes everything before the last space as seconds. A date
                                    // with no space makes `lastIndexOf` return -1 and `substring`
                                    // throw on this thread.
                                    String tempTime = info.date.substring(0, info.date.lastIndexOf(' '));
                                    long releaseTime = Long.valueOf(tempTime);
                                    // The loop stops at the first older entry, so only a leading
                                    // run of recent entries is kept. `j` gives them 1-based
                                    // numbers.
                                    if (releaseTime > earycurrentTime) {
                                        j = i + 1;
                                        // `length == 1` marks a single-entry list, in which case
                                        // `optimizeLog` adds no numbering.
                                        info.message = optimizeLog(info.message, j, length == 1);
                                        allLog = allLog + info.message + "\n";
                                    } else {
                                        break;
                                    }
                                }
                                Log.d("dev1", "allLog: " + allLog);
                                // A blank result becomes a fixed message so the description is
                                // never empty.
                                if (allLog.trim().equals("")) {
                                    allLog = "暂无更新说明";
                                }

                                Message msg = new Message();
                                Bundle bund = new Bundle();
                                bund.putString(msgTag, allLog);
                                msg.setData(bund);
                                mHandler.sendMessage(msg);
                                super.run();
                            }
                        }.start();
                    }
                } else {
                    updateChangeLog("暂无log.");
                }
            }
        });
        String gitpath = ApkGitPath.getInstance(this).getAppGitPath(mAppPkgName);
        // The literal text "null", in any case, is treated the same as no path.
        if (gitpath != null && gitpath.equalsIgnoreCase("null") == false) {
            getApkChangeLog.doGetkChangeLog(gitpath, mAppItem.newSHA1, mAppItem.oldSHA1);
        } else {
            updateChangeLog("暂无log.");
        }
    }

    /**
     * Created with the activity on the main thread, so `handleMessage` runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateChangeLog(msg.getData().getString(msgTag));
        }
    };

    protected void updateChangeLog(String log) {
        mTextDescription.setText(log);
    }

    /**
     * Keeps only the first line and deletes every match of each pattern in turn, trimming after
     * each removal. Bracket patterns are greedy, so "[a] x [b]" is removed whole. Example: "[ui]
     * fixed: crash" becomes "[ui] : crash", then ": crash", then "crash", and with index 2 in a
     * multi-entry list the result is "2. crash".
     */
    public static String optimizeLog(String log, int index, boolean isOneLine) {
        String pattern[] = new String[] { "fixed", "\\[.+\\]", "【.+】", ":", "："};
        String unlog = "..,,。。，，fixed.";
        
        int separate = log.indexOf("\n");
        if (separate != -1) {
            log = log.substring(0, separate + 1);
        }
        for (String p : pattern) {
            Pattern pat = Pattern.compile(p);
            Log.d("dev1", "Pattern is " + p);
            Matcher m = pat.matcher(log);
            while (m.find()) {
                log = log.replace(m.group(), "").trim();
                Log.d("dev1", "Find " + m.group());
            }
        }
        // A line that is empty or is a substring of `unlog` counts as having no content and gets
        // no number.
        if (!TextUtils.isEmpty(log) && !unlog.contains(log) && !isOneLine) {
            log = index + ". " + log;
        }
        // In a multi-entry list a content-free line becomes its number plus a fixed fallback text.
        // A single-entry list returns it as it is, possibly empty.
        if ((TextUtils.isEmpty(log) || unlog.contains(log)) && isOneLine == false) {
            log = index + ". 修复BUG";
        }

        return log;
    }
}
