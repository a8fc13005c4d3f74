/*
 * Opens the list of groups for one category. It reads the category id, name and filter flag from
 * its intent, shows the name as the action bar title, and gives the id and flag to a
 * GroupsByCategoryFragment before displaying it. It also forwards results for request code 418
 * into that fragment.
 */
package com.lenovo.mgc.ui.groups;

import android.content.Intent;
import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class GroupsByCategoryActivity extends MgcFragmentActivity {
	/**
	 * These are the intent extra keys read in onCreate; callers must use these names when starting
	 * the activity.
	 */
	public static final String ClazzId = "CLAZZ_ID";
	public static final String ClazzName = "CLAZZ_NAME";
	public static final String Filter = "IS_FILTER";
	private long clazzId;
	private boolean filter;
	private GroupsByCategoryFragment groupsByCategoryFragment;
	private String clazzName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing extras fall back to category 0 and no filter; a missing name leaves the action
		// bar title unset.
		clazzId = getIntent().getLongExtra(ClazzId, 0);
		filter = getIntent().getBooleanExtra(Filter, false);
		clazzName = getIntent().getStringExtra(ClazzName);

		BaseActionBar actionBar = new BaseActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		if (clazzName != null) {
			actionBar.setActionBarTitle(clazzName);
		}
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);

		groupsByCategoryFragment = new GroupsByCategoryFragment();
		// The setters run before setMgcContent so the values are already in place when the
		// fragment's onActivityCreated builds its request from them.
		groupsByCategoryFragment.setClazzId(clazzId);
		groupsByCategoryFragment.setFilter(filter);

		setMgcContent(groupsByCategoryFragment);
		updateFragment();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the base handling, a 418 result goes to the fragment, whose onActivityResult
		// updates the status of the matching group.
		super.onActivityResult(requestCode, resultCode, data);

		// Forward results of the topic screen started by the fragment
		if (requestCode == 418) {
			if (groupsByCategoryFragment != null) {
				groupsByCategoryFragment.onActivityResult(requestCode,
						resultCode, data);
			}
		}
	}
}
