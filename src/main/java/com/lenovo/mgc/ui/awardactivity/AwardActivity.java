/*
 * Screen that hosts the award activity list. onCreate sets an action bar titled with the award
 * activities string, whose back button closes the screen. It then places an AwardActivityFragment
 * as content and calls closeActivityNotification. That method registers a status-bar broadcast
 * receiver, which stays registered until onDestroy, and clears stored notifications of type 9. It
 * also logs an analytics event when the screen was opened from the status bar.
 */
package com.lenovo.mgc.ui.awardactivity;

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

public class AwardActivity extends MgcFragmentActivity implements BaseActionBar.BackOnClickListener{
	
	private AwardActivityFragment awardActivityFragment;
	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseActionBar baseActionBar = new BaseActionBar();
		String actionBarTitle = getString(R.string.award_activities);
		baseActionBar.setActionBarTitle(actionBarTitle);
		baseActionBar.setBackOnClickListener(this);
		setMgcActionBar(baseActionBar);
		
		awardActivityFragment = new AwardActivityFragment();
		setMgcContent(awardActivityFragment);

        closeActivityNotification();
	}

	/**
	 * While this screen is alive, the receiver aborts any ordered status-bar broadcast whose
	 * StatusBarNotify has type 9, so lower-priority receivers do not get it. Broadcasts of other
	 * types, or with no such extra, pass through.
	 */
	private void closeActivityNotification() {
		broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.mgc.STATUS_BAR_ACTION")) {
                    Serializable object = intent.getSerializableExtra("statusbarnotify");
                    if (object != null && object instanceof StatusBarNotify) {
                        StatusBarNotify statusBarNotify = (StatusBarNotify) object;
                        if (statusBarNotify.getNotifyType() == 9) {
                            abortBroadcast();
                        }
                    }
                }

            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mgc.STATUS_BAR_ACTION");
        // Priority 2 makes this receiver run before lower-priority receivers of the same ordered
        // broadcast, which is what lets abortBroadcast stop them.
        intentFilter.setPriority(2);
        this.registerReceiver(broadcastReceiver, intentFilter);

        StatusBarNotifyManager barNotifyManager = StatusBarNotifyManager.getInstance(getApplicationContext());
        List<StatusBarNotify> barNotifies = barNotifyManager.findStatusBarNotifyByType(9);
        // Cancels the system notification of the first stored type 9 record only, then removes the
        // stored records through delByType(9).
        if (barNotifies.size() > 0) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotify statusBarNotify = barNotifies.get(0);
            notificationManager.cancel(statusBarNotify.getMessageId());
            barNotifyManager.delByType(9);
        }


        // A non-blank extra under STATUSBAR_TOPIC_DETAIL marks a launch from the status bar, which
        // is counted as a notification click.
        String srcStatusbar = getIntent().getStringExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL);
        if (StringUtils.isNotBlank(srcStatusbar)) {
            MobclickAgent.onEvent(this, "manager_notification_click");
        }
	}

    @Override
    protected void onDestroy() {
        // The null check and reset keep unregisterReceiver from being called for a receiver that
        // is no longer registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroy();
    }

    @Override
	public void onBackClick() {
		finish();
	}

	/**
	 * The back key and the action bar back button both simply finish the screen.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
