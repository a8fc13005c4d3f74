/*
 * Hosts the resource detail screen. It configures a detail action bar with back button, title and
 * logo, then installs a GroupResourceDetailFragment as the content. It also forwards results from
 * the editor screen, which the fragment starts under request code 301, back to that fragment.
 */
package com.lenovo.mgc.ui.detail;

import android.content.Intent;
import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

/**
 * 
 * @Description: Details activity
 */
public class GroupResourceDetailActivity extends MgcFragmentActivity {

	private GroupResourceDetailFragment groupResourceDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DetailActionBar actionBar = new DetailActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.detail));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);

		groupResourceDetailFragment = new GroupResourceDetailFragment();
		setMgcContent(groupResourceDetailFragment);
		updateFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 301 is the request code the fragment passes to the activity's startActivityForResult
		// when opening the editor. The result therefore arrives here, so it is handed to the
		// fragment registered under the tag "content".
		if (requestCode == 301) {
			GroupResourceDetailFragment fragment = (GroupResourceDetailFragment) getSupportFragmentManager().findFragmentByTag("content");
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * @Description 得到内容部分Fragment对象
	 * @return GroupResourceDetailFragment
	 */
	public GroupResourceDetailFragment getContent() {
		return groupResourceDetailFragment;
	}
}
