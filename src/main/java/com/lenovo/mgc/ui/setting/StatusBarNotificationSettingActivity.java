/*
 * Hosts the push-notification settings screen: configures an action bar with back navigation, the
 * push_setting title and the main logo, then installs a StatusBarNotificationSettingFragment,
 * which holds the notification checkboxes, as content via setMgcContent.
 */
package com.lenovo.mgc.ui.setting;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class StatusBarNotificationSettingActivity extends MgcFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActionBar actionBar=new BaseActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.push_setting));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		this.setMgcActionBar(actionBar);
		StatusBarNotificationSettingFragment settingFragment=new StatusBarNotificationSettingFragment();
		this.setMgcContent(settingFragment);
	}
}
