/*
 * Hosts a GroupRankFragment under an action bar with a back button, a logo and the group board
 * title. Both the action bar and the fragment are handed to the base activity before
 * updateFragment is called.
 */
package com.lenovo.mgc.ui.groups;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class GroupRankActivity extends MgcFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseActionBar actionBar = new BaseActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.group_billborad));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);

		GroupRankFragment groupRankFragment = new GroupRankFragment();
		setMgcContent(groupRankFragment);

		updateFragment();

	}
}
