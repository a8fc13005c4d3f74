/*
 * Opens a screen whose action bar is titled with the my_followings string and whose content is a
 * GroupInviteFriendsFragment.
 */
package com.lenovo.mgc.ui.groups;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class GroupInviteFriendsActivity extends MgcFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActionBar ta = new BaseActionBar();
		ta.setActionBarTitle(getString(R.string.my_followings));
		setMgcActionBar(ta);
		GroupInviteFriendsFragment groupInviteFriendsFragment = new GroupInviteFriendsFragment();
		setMgcContent(groupInviteFriendsFragment);
	}

}
