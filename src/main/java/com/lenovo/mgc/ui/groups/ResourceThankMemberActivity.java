/*
 * Hosts a ResourceThankMemberFragment under a default action bar; the fragment reads its data from
 * this activity's intent.
 */
package com.lenovo.mgc.ui.groups;

import android.os.Bundle;

import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class ResourceThankMemberActivity extends MgcFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseActionBar actionBar = new BaseActionBar();
		setMgcActionBar(actionBar);

		ResourceThankMemberFragment detailThankMemberFragment = new ResourceThankMemberFragment();
		setMgcContent(detailThankMemberFragment);
	}
}
