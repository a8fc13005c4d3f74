/*
 * Builds the about screen: an action bar with back button, settings title and logo, then
 * FragmentAboutContent as the content. Both are handed to the base activity before updateFragment
 * is called.
 */
package com.lenovo.mgc.ui.about;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class AboutActivity extends MgcFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseActionBar actionBar = new BaseActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.settings));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);

		FragmentAboutContent aboutFragment = new FragmentAboutContent();
		setMgcContent(aboutFragment);

		updateFragment();
	}
}
