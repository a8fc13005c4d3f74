/*
 * Hosts the sign-up form: after base setup it gives the action bar the trimmed apply-recruit title
 * and installs a new SignUpFragment, which reads the group id from this activity's intent.
 */
package com.lenovo.mgc.ui.recruit;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

/**
 * 申请报名页面acivity
 * 
 */
public class SignUpActivity extends MgcFragmentActivity {
	private SignUpFragment signUpFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActionBar baseActionBar = new BaseActionBar();
		String actionBarTitle = getString(R.string.apply_recruit_action_bar_title)
				.trim();
		baseActionBar.setActionBarTitle(actionBarTitle);
		setMgcActionBar(baseActionBar);
		signUpFragment = new SignUpFragment();
		setMgcContent(signUpFragment);
	}

}
