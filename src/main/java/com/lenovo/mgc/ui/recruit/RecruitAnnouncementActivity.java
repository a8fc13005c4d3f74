/*
 * Hosts the recruit announcement list fragment under an action bar with a title and a back button.
 * On creation it registers a receiver that stops type 3 status-bar broadcasts for as long as the
 * activity lives, and clears any type 3 notifications already posted. The receiver is unregistered
 * in onDestroy, and both back paths simply finish the activity.
 */
package com.lenovo.mgc.ui.recruit;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.db.manager.StatusBarNotifyManager;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class RecruitAnnouncementActivity extends MgcFragmentActivity implements
		BaseActionBar.BackOnClickListener {

	private RecruitAnnouncementFragment recruitAnnouncementFragment;
	/**
	 * Kept so onDestroy can unregister the same instance that was registered.
	 */
	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseActionBar baseActionBar = new BaseActionBar();
		String actionBarTitle = getString(R.string.new_devices_notification_title)
				.trim();
		baseActionBar.setActionBarTitle(actionBarTitle);
		baseActionBar.setBackOnClickListener(this);
		setMgcActionBar(baseActionBar);

		recruitAnnouncementFragment = new RecruitAnnouncementFragment();
		setMgcContent(recruitAnnouncementFragment);
		
		closeRecruitNotification();
	}
	
	/***
	 * 拦截通知栏消息
	 */
	private void closeRecruitNotification() {
		// abortBroadcast only has an effect on ordered broadcasts. Priority 2 makes this receiver
		// run before lower-priority receivers of the same action, so aborting keeps a type 3
		// notification from reaching them while this screen is open.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"com.mgc.STATUS_BAR_ACTION")) {
					Serializable serializable = intent
							.getSerializableExtra("statusbarnotify");
					if (serializable != null
							&& serializable instanceof StatusBarNotify) {
						StatusBarNotify statusBarNotify = (StatusBarNotify) serializable;
						if (statusBarNotify.getNotifyType() == 3) {
							abortBroadcast();
						}
					}
				}
			}

		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mgc.STATUS_BAR_ACTION");
		intentFilter.setPriority(2);
		registerReceiver(broadcastReceiver, intentFilter);
		
		StatusBarNotifyManager barNotifyManager = StatusBarNotifyManager
				.getInstance(getApplicationContext());
		List<StatusBarNotify> barNotifies = barNotifyManager
				.findStatusBarNotifyByType(3);

		// Only the first record's system notification is cancelled, but every stored type 3 record
		// is deleted.
		if (barNotifies.size() > 0) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			StatusBarNotify statusBarNotify = barNotifies.get(0);
			notificationManager.cancel(statusBarNotify.getMessageId());
			barNotifyManager
					.delByType(3);
		}

		String srcStatusbar = getIntent().getStringExtra(
				ConstantUtils.STATUSBAR_TOPIC_DETAIL);
		// The analytics event is sent only when the launching intent carries a non-blank
		// status-bar extra.
		if (StringUtils.isNotBlank(srcStatusbar)) {
			MobclickAgent.onEvent(this, "manager_notification_click");
		}
	}

	@Override
	protected void onDestroy() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}
	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	
}
