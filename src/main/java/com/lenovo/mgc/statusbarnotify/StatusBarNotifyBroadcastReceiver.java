/*
 * Receives a broadcast that carries a serialized StatusBarNotify and posts it as a system
 * notification. onReceive checks the action and pulls out the extra. It then picks a
 * StatusBarNotifyHelper builder by the notify type. When that builder returns a notification, it
 * records an analytics event and shows the notification under the message id, so a later one with
 * the same id replaces it.
 */
package com.lenovo.mgc.statusbarnotify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.mgc.db.table.StatusBarNotify;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class StatusBarNotifyBroadcastReceiver extends BroadcastReceiver{
	
	/**
	 * Senders must set this action, because the receiver ignores every other action, boot
	 * completion included.
	 */
	public static final String STATUS_BAR_ACTION = "com.mgc.STATUS_BAR_ACTION";
	public static final String EXTRA_STATUSBARNOTIFY = "statusbarnotify";
	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent != null) && !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
				&& intent.getAction().equals(STATUS_BAR_ACTION)) {
			Serializable seria = intent.getSerializableExtra(EXTRA_STATUSBARNOTIFY);// 取出传递过来的数据
			// instanceof is already false for null, so only a StatusBarNotify payload reaches the
			// builders and any other payload is dropped without notice.
			if(seria != null && seria instanceof StatusBarNotify){
				StatusBarNotify sbnObj = (StatusBarNotify)seria;
				NotificationManager notifyManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = null;
				// Types 0 to 11 each map to one builder, with 10 and 11 sharing the same one; any
				// other type leaves notification null, so nothing is posted.
				switch (sbnObj.getNotifyType()) {
				case 0:
					notification = StatusBarNotifyHelper.getOfficialNotification(context,
							sbnObj);
					break;
				case 1:
					notification = StatusBarNotifyHelper.getSystemNotification(context,
							sbnObj);
					break;
				case 2:
					notification = StatusBarNotifyHelper.getAnnouncementNotification(context,
							sbnObj);
					break;
				case 3:
					notification = StatusBarNotifyHelper.getNewProductNotification(context,
							sbnObj);
					break;
				case 4:
					notification = StatusBarNotifyHelper.getAtNotification(context,
							sbnObj);
					break;
				case 5:
					notification = StatusBarNotifyHelper.getAnnouncementAtNotification(context,
							sbnObj);
					break;
				case 6:
					notification = StatusBarNotifyHelper.getResAtNotification(context,
							sbnObj);
					break;
				case 7:
					notification = StatusBarNotifyHelper.getRecruitAtNotification(context,
							sbnObj);
					break;
				case 8:
					notification = StatusBarNotifyHelper.getActivityAtNotification(context,
							sbnObj);
					break;
				case 9:
					notification = StatusBarNotifyHelper.getActivityNotification(context,
							sbnObj);
					break;
				case 10:
					notification = StatusBarNotifyHelper.getApplicationNotification(context, sbnObj);
					break;
				case 11:
					notification = StatusBarNotifyHelper.getApplicationNotification(context, sbnObj);
					break;
				default:
					break;
				}
				if (notification != null) {
					MobclickAgent.onEvent(context, "manager_notification_receiver");
					int id = sbnObj.getMessageId();

					// Cancelling first clears any notification already shown under this id before
					// the new one is posted with the same id.
					notifyManager.cancel(id);
					notifyManager.notify(id, notification);
				}
			}
		}
	}

}
