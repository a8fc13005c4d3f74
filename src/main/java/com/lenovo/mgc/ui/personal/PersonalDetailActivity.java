/*
 * Hosts the personal detail screen: a PersonalDetailActionBar with back button, title and logo,
 * and a PersonalDetailFragment as content, both put in place by updateFragment.
 */
package com.lenovo.mgc.ui.personal;

import android.content.Intent;
import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class PersonalDetailActivity extends MgcFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActionBar actionBar = new PersonalDetailActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.personal_detail_title));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);
		PersonalDetailFragment personalDetailFragment = new PersonalDetailFragment();
		setMgcContent(personalDetailFragment);
		updateFragment();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 303 is passed on, to the fragment found under the tag "content"; if no
		// fragment has that tag, the result is dropped.
		if(requestCode==303){
			PersonalDetailFragment personalDetailFragment = (PersonalDetailFragment) getSupportFragmentManager().findFragmentByTag("content");
			if(personalDetailFragment !=null)
			personalDetailFragment.onActivityResult(requestCode, resultCode, intent);
		}
		
	}
}
