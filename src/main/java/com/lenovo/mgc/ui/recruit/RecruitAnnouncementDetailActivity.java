/*
 * Shows the detail of one recruit announcement in a RecruitAnnouncementDetailFragment, under an
 * action bar with back, title and logo. It also cancels the status-bar notifications of types 3
 * and 7 tied to that announcement's id. Results for request code 415 are passed on to the fragment
 * found under the tag "content".
 */
package com.lenovo.mgc.ui.recruit;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.db.manager.StatusBarNotifyManager;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.ui.detail.AnnouncementDetailActionBar;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecruitAnnouncementDetailActivity extends MgcFragmentActivity {
	private RecruitAnnouncementDetailFragment detailFragment;
	private String filePath;
	private View view;
	/**
	 * Static, so one map is shared by every instance in the process.
	 */
	public static final Map<String, String> shareImage = new HashMap<String, String>();
	private String urlFor3G;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnnouncementDetailActionBar actionBar = new AnnouncementDetailActionBar();


		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.detail));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);
		detailFragment = new RecruitAnnouncementDetailFragment();
		setMgcContent(detailFragment);
		// The REF_TYPE_KEY extra is read before updateFragment runs.
		urlFor3G = (String) getIntent().getStringExtra(ConstantUtils.REF_TYPE_KEY);
		updateFragment();
		closeRecruitNotification();
		
	}
	
	/**
	 * 
	 * 取消与当前公告相关的状态栏通知
	 */
	private void closeRecruitNotification() {
		StatusBarNotifyManager barNotifyManager = StatusBarNotifyManager
				.getInstance(getApplicationContext());
		// A missing id extra defaults to 0, which then selects records with refId 0.
		long refId = getIntent().getLongExtra(
				ConstantUtils.REF_ID_KEY, 0);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		List<StatusBarNotify> barNotifies = barNotifyManager
				.findStatusBarNotifyByParams(
						3, refId);
		// For each type, only the first match's notification is cancelled, and the records are
		// deleted by id and type. The delete call takes (refId, type), the reverse of the find
		// call's (type, refId).
		if (barNotifies.size() > 0) {
			StatusBarNotify statusBarNotify = barNotifies.get(0);
			notificationManager.cancel(statusBarNotify.getMessageId());
			barNotifyManager
					.delByParams(
							refId,
							3);
		}
		List<StatusBarNotify> atNotifies = barNotifyManager
				.findStatusBarNotifyByParams(
						7, refId);
		if (atNotifies.size() > 0) {
			StatusBarNotify statusBarNotify = atNotifies.get(0);
			notificationManager.cancel(statusBarNotify.getMessageId());
			barNotifyManager
					.delByParams(refId,
							7);
		}

		String srcStatusbar = getIntent().getStringExtra(
				ConstantUtils.STATUSBAR_TOPIC_DETAIL);
		if (StringUtils.isNotBlank(srcStatusbar)) {
			MobclickAgent.onEvent(this, "manager_notification_click");
		}
	}
	/**
	 * Not calling super means the view and fragment state are not written to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//没有数据放入outState
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 415 is forwarded, and only if a fragment was added under the tag "content".
		if (requestCode == 415) {
			RecruitAnnouncementDetailFragment recruitDetailFragment = (RecruitAnnouncementDetailFragment) getSupportFragmentManager().findFragmentByTag("content");
			if(recruitDetailFragment != null){
				recruitDetailFragment.onActivityResult(requestCode, resultCode, data);
			}

		}
	}

	/**
	 * Returns the fragment created in onCreate, or null before onCreate has run.
	 */
	public RecruitAnnouncementDetailFragment getContent() {
		return detailFragment;
	}

}
