/*
 * Hosts SearchGroupFragment under an action bar with a back button, the related-groups title and
 * the logo. The fragment reads the keyword from this activity's "kw" extra, so the starting intent
 * must carry it, as SearchFragment's "more groups" action does.
 */
package com.lenovo.mgc.ui.search;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class SearchGroupActivity extends MgcFragmentActivity {

	private SearchGroupFragment content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseActionBar actionBar = new BaseActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.correlation_group));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);
		// The fragment reads the "kw" extra of this activity's intent in its onActivityCreated.
		content = new SearchGroupFragment();
		setMgcActionBar(actionBar);
		setMgcContent(content);
	}

}
