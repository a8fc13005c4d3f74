/*
 * Hosts the download history screen: on creation it installs a back-navigation action bar and a
 * DownloadHistoryContent as the page body, and onDestroy only defers to the superclass.
 */
package com.lenovo.mgc.ui.mcdownload.history;

import android.os.Bundle;

import com.lenovo.mgc.framework.ui.activity.McBaseActivity;
import com.lenovo.mgc.ui.setting.BackActionBar;

public class DownloadHistoryActivity extends McBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置顶部actionbar
		setLeActionBar(new BackActionBar());

		// 设置内容
		DownloadHistoryContent centerContent = new DownloadHistoryContent();
		setLeContent(centerContent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
