/*
 * Keeps one download-complete notification that grows as downloads finish. Each downloadComplete
 * call records the uri and title in a list held by this singleton. The first record gets a
 * notification that opens the package installer for that file. Later calls replace it with an
 * inbox-style summary of every recorded title, and tapping the summary sends the ACTION_VIEW_LIST
 * broadcast. All notifications share DOWNLOAD_COMPLETE_ID, so at most one is shown, and
 * cancelNotify removes it without touching the list.
 */
package com.lenovo.mgc.controller.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.download.ResourceListActivity;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class DownloadNotifyController {
	
	/**
	 * Action of the broadcast sent when the summary notification is tapped.
	 */
	public final static String ACTION_VIEW_LIST = "com.lenovo.mgc.download.VIEW_LIST";
	
	public final static int REQUEST_CODE = 100; 
	private final static int DOWNLOAD_COMPLETE_ID = 1;
	
	@Inject
	private Context context;
	
	/**
	 * Nothing in this class empties it, so a summary posted after cancelNotify still lists earlier
	 * downloads.
	 */
	private List<CompletedDownload> completedDownloads = new ArrayList<CompletedDownload>();
	
	public void downloadComplete(Uri uri, CharSequence title) {
		CompletedDownload completedDownload = new CompletedDownload();
		completedDownload.setUri(uri);
		completedDownload.setTitle(title);
		completedDownloads.add(completedDownload);

		// Example: the first completed download gives size 1 and the single-file notification; the
		// second gives size 2 and a summary listing both titles.
		if(completedDownloads.size() == 1) {
			makeNotify(completedDownload);
		} else {
			makeMultiNofity();
		}
	}
	
	private void makeNotify(CompletedDownload completedDownload) {
		// Creates an Intent that installs the downloaded package
		Intent notifyIntent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type lets ACTION_VIEW route the file to the package installer.
		notifyIntent.setDataAndType(completedDownload.getUri(), "application/vnd.android.package-archive");
		// Creates the PendingIntent
		TaskStackBuilder stackBuilder =  TaskStackBuilder.create(context);

		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(ResourceListActivity.class);

		// Adds the Intent to the top of the stack
		stackBuilder.addNextIntent(notifyIntent);
		// FLAG_CANCEL_CURRENT discards any earlier PendingIntent with this request code, so the
		// new uri is the one delivered.
		PendingIntent notifyPendingIntent = stackBuilder.getPendingIntent(REQUEST_CODE,
	            PendingIntent.FLAG_CANCEL_CURRENT);
		
		// The sound is addressed by the app's package name and the raw resource id.
		Uri soundUri = Uri.parse("android.resource://com.lenovo.mgc/" + R.raw.message); 
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(completedDownload.getTitle())
		.setContentText("点击安装")
		.setSmallIcon(R.drawable.header_icon_download)
		.setTicker("下载完成")
		.setSound(soundUri)
		.setAutoCancel(true)
		.setContentIntent(notifyPendingIntent);
		
		NotificationManager notificationManager =
		        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationManager.cancel(DOWNLOAD_COMPLETE_ID);
		notificationManager.notify(DOWNLOAD_COMPLETE_ID, builder.build());
	}
	
	private void makeMultiNofity() {
		Uri soundUri = Uri.parse("android.resource://com.lenovo.mgc/" + R.raw.message); 
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.header_icon_download)
		        .setTicker("下载完成")
		        .setSound(soundUri)
		        .setContentText("点击安装");
		
		NotificationCompat.InboxStyle inboxStyle =
		        new NotificationCompat.InboxStyle();
		inboxStyle.setBigContentTitle("下载完成:");
		inboxStyle.setSummaryText("点击进入下载中心");
		// One line per recorded download, in the order the downloads completed.
		for(CompletedDownload completedDownload : completedDownloads) {
			inboxStyle.addLine(completedDownload.getTitle());
		}
		mBuilder.setStyle(inboxStyle);
		
		Intent installIntent = new Intent();
		installIntent.setAction(ACTION_VIEW_LIST);
		// A broadcast rather than an activity, so whatever receives ACTION_VIEW_LIST decides what
		// to open.
		PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, installIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
		    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(DOWNLOAD_COMPLETE_ID);
		mNotificationManager.notify(DOWNLOAD_COMPLETE_ID, mBuilder.build());

	}
	
	private NotificationManager getNotificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public void cancelNotify() {
		NotificationManager notificationManager = getNotificationManager();
		notificationManager.cancel(DOWNLOAD_COMPLETE_ID);
	}
	
	private class CompletedDownload {
		private Uri uri;
		private CharSequence title;
		public Uri getUri() {
			return uri;
		}
		public void setUri(Uri uri) {
			this.uri = uri;
		}
		public CharSequence getTitle() {
			return title;
		}
		public void setTitle(CharSequence title) {
			this.title = title;
		}
		
	}
}
