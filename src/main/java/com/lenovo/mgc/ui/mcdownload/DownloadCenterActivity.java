/*
 * Hosts the download center screen with a back action bar and the tabbed download content, and
 * lets callers ask it to refresh one tab.
 */
package com.lenovo.mgc.ui.mcdownload;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lenovo.mgc.framework.ui.activity.McBaseActivity;
import com.lenovo.mgc.ui.setting.BackActionBar;

public class DownloadCenterActivity extends McBaseActivity {

	/**
	 * These values match the page order in DownloadCenterPagerAdapter: 0 is update, 1 is installed
	 * and 2 is ignore.
	 */
	public static final int STATUS_UPDATE_CONTENT = 0;
	public static final int STATUS_DOWNLOAD_INSTALL = 1;
	public static final int STATUS_DOWNLOAD_IGNORE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeActionBar(new BackActionBar());
		DownloadCenterContent content = new DownloadCenterContent();
		setLeContent(content);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	//刷新界面
	public void refresh(int curItem){
		// Does nothing if no fragment is registered under the "content" tag or if that fragment is
		// of another type.
		Fragment fragment=getSupportFragmentManager().findFragmentByTag("content");
		if(fragment!=null && fragment instanceof DownloadCenterContent){
			DownloadCenterContent dcc=(DownloadCenterContent)fragment;
			dcc.refresh(curItem);
		}
	}

}
