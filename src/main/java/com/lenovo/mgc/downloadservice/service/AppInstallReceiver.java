/*
 * Forwards package install, replace and removal broadcasts to DownloadService as a start-service
 * request carrying a numeric status and the package name. Added and replaced both send status 2,
 * and removed sends 3. Any other action is only logged.
 */
package com.lenovo.mgc.downloadservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.mgc.utils.Log;

public class AppInstallReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        String actionName = intent.getAction();
        
        // For package broadcasts the data URI has the form package:<name>, so the scheme-specific
        // part is the bare package name.
        String currPackageName = intent.getData().getSchemeSpecificPart();
        
        Log.d("actionName:" + actionName + ",currPackageName:" + currPackageName);
        
        if (actionName.equals(Intent.ACTION_PACKAGE_ADDED) || actionName.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            Intent intentToNotify  = new Intent(context, DownloadService.class);
            intentToNotify.putExtra("com.lenovo.mgc.intent.requeststatus",  2);
            intentToNotify.putExtra("com.lenovo.mgc.intent.packagename", currPackageName);
            context.startService(intentToNotify);
        }
        else if (Intent.ACTION_PACKAGE_REMOVED.equals(actionName))
        {
            Intent intentToNotify  = new Intent(context, DownloadService.class);
            intentToNotify.putExtra("com.lenovo.mgc.intent.requeststatus",  3);
            intentToNotify.putExtra("com.lenovo.mgc.intent.packagename", currPackageName);
            context.startService(intentToNotify);
            
        }
        
        
        
    }
}
