/*
 * Shows the group category screen: it builds an action bar with a working back button, a title
 * from the groups_ground string and the main logo, hands it to the base activity, then sets a new
 * MainGroupCategoryFragment as the content.
 */
package com.lenovo.mgc.ui.main;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

/**
 * @ClassName: MainGroupCategoryActivity 
 * @Description: 全部分类
 */
public class MainGroupCategoryActivity extends MgcFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 顶部
		
		BaseActionBar actionBar = new BaseActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.groups_ground));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);
		
		MainGroupCategoryFragment fragment = new MainGroupCategoryFragment();
		setMgcContent(fragment);
	}

}
