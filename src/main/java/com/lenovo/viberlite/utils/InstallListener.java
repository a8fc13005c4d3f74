/*
 * Runs on a worker thread after an install has been started for one package. It watches the
 * foreground activity to decide which status code to record for that package's row in the app
 * database. The row is read through DbHelper's AppDao, and the top task is polled while the row's
 * status is 10 and an installer screen is in front. After that, the installed versionCode is
 * compared with the row's. Results are written back with updateStatus, and doWhenInstallFail
 * chooses between codes 12 and 3 depending on whether the downloaded file still matches its stored
 * MD5.
 */
package com.lenovo.viberlite.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lenovo.viberlite.db.AppDao;
import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.db.DbHelper;

import java.io.File;

/**
 * @ClassName: InstallListener
 * @Description: 静默安装过程监听
 * 
 */
public class InstallListener implements Runnable {
    private Context mContext;

    private String mPkgname;

    public InstallListener(Context context, String pkgname) {
        mContext = context;
        mPkgname = pkgname;
    }

    @Override
    public void run() {
        // Without a database, a DAO or a row there is nowhere to record a result, so the listener
        // quits without writing anything.
        DbHelper dbInstance = DbHelper.getInstance();
        if (dbInstance == null) {
            return;
        }
        AppDao dao = dbInstance.getAppDao();
        if (dao == null)
            return;

        AppItem item = dao.getApp(mPkgname);
        if (item == null) {
            return;
        }
        try {
            ActivityManager am = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // The short pause gives the installer screen time to reach the front before the first
            // check. If something else is on top at that moment, the else branch records status
            // 12.
            Thread.sleep(150);
            String timerClassName = am.getRunningTasks(1).get(0).topActivity.getClassName();//获得栈顶Activity的类名
            boolean hasinstall = false;
            int count = 0;
            //第一个不是安装界面就退出
            if (timerClassName.equalsIgnoreCase("com.lenovo.install.InstallActivity")) {
                // The loop runs at most 101 times with 200 ms sleeps, so it waits about 20 seconds
                // at most. It stops early when the status is no longer 10 or when the named
                // updater activity comes to the front. hasinstall is set once the progress screen
                // is seen and is never cleared.
                while (count <= 100) {
                    count++;

                    if (item.status != 10) {
                        break;
                    }

                    Thread.sleep(200);
                    timerClassName = am.getRunningTasks(1).get(0).topActivity.getClassName();
                    if (timerClassName.equalsIgnoreCase("com.lenovo.istall.InstallProgress")) {
                        hasinstall = true;
                    }
                    if (timerClassName
                            .equalsIgnoreCase("com.lenovo.androidappupdater.activity.UpdaterMainActivity")) {
                        break;
                    }
                }

                // The row is reloaded after the wait so that a status changed elsewhere in the
                // meantime takes precedence; only a row still at 10 is decided here.
                item = dao.getApp(mPkgname);
                if (item == null || item.status != 10) {
                    return;
                }

                // If the progress screen was never seen, the install is treated as not started and
                // gets status 12.
                if (!hasinstall) {
                    dao.updateStatus(mPkgname, 12);
                    return;
                }
                PackageManager packageManager = mContext.getPackageManager();
                if (packageManager == null) {
                    dao.updateStatus(mPkgname, 12);
                    return;
                }
                // If the package is absent, this throws NameNotFoundException, which is caught
                // below and handled like a version mismatch.
                PackageInfo packageInfo = packageManager.getPackageInfo(mPkgname, 0);
                if (packageInfo == null) {
                    dao.updateStatus(mPkgname, 12);
                    return;
                }
                // An installed version older than the row's means the expected build did not land.
                // For example, installed 5 against a row value of 6 goes to doWhenInstallFail,
                // while 6 or higher records status 2.
                if (packageInfo != null && packageInfo.versionCode < item.versionCode) {
                    doWhenInstallFail(dao, item);
                } else {
                    dao.updateStatus(mPkgname, 2);
                }
            } else {
                dao.updateStatus(mPkgname, 12);
            }
        } catch (PackageManager.NameNotFoundException e) {
            doWhenInstallFail(dao, item);
        } catch (InterruptedException e) {
            // An interrupted sleep also records status 12 before the exception is logged.
            dao.updateStatus(mPkgname, 12);
            LogUtil.error(getClass(), e.toString());
        }
    }

    /**
     * With no file path, or a file that no longer exists, the status becomes 3. If the file exists
     * and its MD5 matches item.md5, the status becomes 12 and the file is kept. On a mismatch,
     * progress is reset to 0, the file is deleted and the status becomes 3.
     */
    private void doWhenInstallFail(AppDao dao, AppItem item) {
        if (TextUtils.isEmpty(item.filePath)) {
            dao.updateStatus(mPkgname, 3);
        } else {
            File f = new File(item.filePath);
            if (f != null && f.exists()) {
                String md5 = MD5.md5sum(item.filePath);
                if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(item.md5)) {
                    dao.updateStatus(mPkgname, 12);
                } else {
                    dao.updateProgress(mPkgname, 0, 0L);
                    f.delete();
                    dao.updateStatus(mPkgname, 3);
                }
            } else {
                dao.updateStatus(mPkgname, 3);
            }
        }
    }
}
