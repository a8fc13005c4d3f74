/*
 * Hosts GroupLikeTopicFragment under an action bar with a back button, a logo and the
 * most-supported-topics title.
 */
package com.lenovo.mgc.ui.groups;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class GroupLikeTopicActivity extends MgcFragmentActivity {
	private GroupLikeTopicFragment groupLikeTopicFragment;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bar is fully configured before it is handed to setMgcActionBar.
		BaseActionBar actionBar = new BaseActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(this.getString(R.string.support_most));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);

		groupLikeTopicFragment = new GroupLikeTopicFragment();
		setMgcContent(groupLikeTopicFragment);

		updateFragment();
	}
}
