/*
 * Host activity that sets up a BaseActionBar with a working back button, the notification centre
 * title and the main logo. It then installs a NotificationFragment as its content.
 */
package com.lenovo.mgc.ui.notification;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

/**
 * 通知中心：我的通知和系统通知两个列表。
 */
public class NotificationActivity extends MgcFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActionBar actionBar = new BaseActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.notification_center_title));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);
		setMgcContent(new NotificationFragment());
	}

}
