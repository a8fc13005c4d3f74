/*
 * Builds the add-tag screen by pairing an AddTagActionBar, which has a back button, logo and
 * title, with an AddTagContent fragment, then calls updateFragment to show them.
 */
package com.lenovo.mgc.ui.detail;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

/**
 * 添加标签页
 * 
 */
public class AddTagActivity extends MgcFragmentActivity {
	
	private AddTagContent content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActionBar actionBar = new AddTagActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		actionBar.setActionBarTitle(getString(R.string.add_tag));
		setMgcActionBar(actionBar);

		// Kept in a field so the action bar's submit button can reach it through getContent.
		content = new AddTagContent();
		setMgcContent(content);
		updateFragment();
	}

	public AddTagContent getContent() {
		return content;
	}
	
}
