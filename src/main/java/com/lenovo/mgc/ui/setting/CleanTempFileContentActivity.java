/*
 * Opens the clear-temporary-files screen. It gives the base activity an action bar with back
 * navigation, the settings title and the main logo, installs a FragmentCleanTmpFileContent as
 * content, and calls updateFragment after setMgcContent.
 */
package com.lenovo.mgc.ui.setting;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class CleanTempFileContentActivity extends MgcFragmentActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseActionBar actionBar = new BaseActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.settings));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		this.setMgcActionBar(actionBar);
		
		FragmentCleanTmpFileContent cleanTmpFileFragment = new FragmentCleanTmpFileContent();
		this.setMgcContent(cleanTmpFileFragment);
		updateFragment();
	
	}
	
	

}
