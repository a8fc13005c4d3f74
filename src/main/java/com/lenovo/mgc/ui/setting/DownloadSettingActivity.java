/*
 * Opens the download-settings screen. It gives the base activity an action bar with back
 * navigation, the download_setting title and the main logo, then installs a
 * DownloadSettingFragment as its content.
 */
package com.lenovo.mgc.ui.setting;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class DownloadSettingActivity extends MgcFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseActionBar actionBar = new BaseActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.download_setting));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		this.setMgcActionBar(actionBar);

		DownloadSettingFragment settingFragment = new DownloadSettingFragment();
		this.setMgcContent(settingFragment);

	}

}
