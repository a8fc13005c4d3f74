/*
 * Posts status notifications under one fixed id, 255, so each new message replaces the previous
 * one instead of stacking. Both overloads cancel the old notification first. On API 11 and above
 * they build with Notification.Builder; on older releases they fill in a bare Notification.
 * Strings and icons are looked up by name through ResourceUtil. The two-argument form adds a tap
 * action that opens the given file as an APK in the system installer, and it does nothing when the
 * path is empty.
 */
package com.lenovo.viberlite.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

/** 
* 通知打印管理器
*/
public class NotificationUtilManagerUP {
	private Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * Shared by both overloads and by cancel, so at most one of this class's notifications is
     * shown at a time.
     */
    private final int ID = 255;

    public NotificationUtilManagerUP(Context context) {
    	mContext = context;
        
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void sendNotification(String content) {
        // The old notification is removed first, so the new message is posted fresh rather than
        // updating the one on screen.
        mNotificationManager.cancel(ID);
        Notification notification;
        // The builder path sets a title, text, ticker and icons but no vibration. The legacy path
        // below sets only icon, ticker and time, and vibrates through DEFAULT_VIBRATE.
        if (Build.VERSION.SDK_INT >= 11) {
            notification = new Notification.Builder(mContext)
                    .setContentTitle(mContext.getString(ResourceUtil.getStringIDByName(mContext, "vl_notification_title")))
                    .setContentText(content)
                    .setTicker(content)
                    .setSmallIcon(ResourceUtil.getDrawableIDByName(mContext, "ic_launcher"))
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), ResourceUtil.getDrawableIDByName(mContext, "ic_launcher")))
                    .setAutoCancel(true)
                    .build();
        } else {
            notification = new Notification();
            notification.icon = ResourceUtil.getDrawableIDByName(mContext, "ic_launcher");
            notification.tickerText = content;
            notification.when = System.currentTimeMillis();
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        mNotificationManager.notify(ID, notification);
    }

    public void sendNotification(String content, String filepath) {

        if (TextUtils.isEmpty(filepath)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
        // Intent equality includes the data URI, so different file paths give separate
        // PendingIntents. The same path with request code 0 and no flags reuses an existing one.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        mNotificationManager.cancel(ID);
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= 11) {
            notification = new Notification.Builder(mContext)
                    .setContentTitle(mContext.getString(ResourceUtil.getStringIDByName(mContext, "vl_notification_title")))
                    .setContentText(content)
                    .setTicker(content)
                    .setSmallIcon(ResourceUtil.getDrawableIDByName(mContext, "ic_launcher"))
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), ResourceUtil.getDrawableIDByName(mContext, "ic_launcher")))
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentIntent(contentIntent)
                    .build();
        } else {
            notification = new Notification();
            notification.icon = ResourceUtil.getDrawableIDByName(mContext, "ic_launcher");
            notification.tickerText = content;
            // The legacy notification gets the same tap action, but it has no title or text set.
            notification.contentIntent = contentIntent;
            notification.when = System.currentTimeMillis();
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        mNotificationManager.notify(ID, notification);
    }
}
