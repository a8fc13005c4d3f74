/*
 * Forwards package install, replace and removal broadcasts to DownloadService as start-service
 * intents that carry a request type and the affected package name.
 */
package com.lenovo.mgc.service.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.mgc.utils.LogHelper;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a package: URI, so the scheme-specific part read below is the
        // bare package name; for example, package:com.example.app gives com.example.app.
        String actionName = intent.getAction();
        // 这里处理的message不一定是应用安装的包，还有其他的新应用安装包
        String currPackageName = intent.getData().getSchemeSpecificPart();
        LogHelper.d("actionName:" + actionName + ",currPackageName:"
                + currPackageName);
        // Added and replaced both map to the install-success request. Removed maps to app-remove,
        // and any other action is only logged.
        if (actionName.equals(Intent.ACTION_PACKAGE_ADDED)
                || actionName.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            Intent intent2 = new Intent(context, DownloadService.class);
            intent2.putExtra(DownloadManager.REQUEST_TYPE_KEY,
                    DownloadManager.REQUEST_TYPE_INSTALL_SUCCESS);
            intent2.putExtra(DownloadManager.REQUEST_PACKAGENAME_KEY,
                    currPackageName);
            context.startService(intent2);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(actionName)) {
            // 接收卸载广播
            Intent intent3 = new Intent(context, DownloadService.class);
            intent3.putExtra(DownloadManager.REQUEST_TYPE_KEY,
                    DownloadManager.REQUEST_TYPE_APP_REMOVE);
            intent3.putExtra(DownloadManager.REQUEST_PACKAGENAME_KEY,
                    currPackageName);
            context.startService(intent3);
        }
    }

}
