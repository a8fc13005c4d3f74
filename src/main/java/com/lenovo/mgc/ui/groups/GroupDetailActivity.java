package com.lenovo.mgc.ui.groups;

import android.os.Bundle;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

import java.io.Serializable;

public class GroupDetailActivity extends MgcFragmentActivity {

	private PGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GroupDetailActionBar groupDetailActionBar = new GroupDetailActionBar();
		String actionBarTitle = getString(R.string.group_detail_title);
		groupDetailActionBar.setActionBarTitle(actionBarTitle);
		setMgcActionBar(groupDetailActionBar);
		GroupDetailFragment groupDetailFragment = new GroupDetailFragment();
		setMgcContent(groupDetailFragment);
	}

	public PGroup getGroup() {
		if (group == null) {
			Serializable serializable = getIntent().getSerializableExtra("group");
			if (serializable != null && serializable instanceof PGroup) {
				group = (PGroup) serializable;
			}
		}
		return group;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
