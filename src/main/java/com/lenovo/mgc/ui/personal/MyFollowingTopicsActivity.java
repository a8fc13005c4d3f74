/*
 * Hosts MyFollowingTopicsFragment under an action bar with a back button. Both back paths finish
 * with result code 407 and an IS_CHANGED extra taken from the fragment.
 */
package com.lenovo.mgc.ui.personal;

import android.content.Intent;
import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class MyFollowingTopicsActivity extends MgcFragmentActivity implements BaseActionBar.BackOnClickListener {
	private MyFollowingTopicsFragment myTopicsFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseActionBar actionBar = new BaseActionBar();

		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.my_following_topics));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		actionBar.setBackOnClickListener(this);
		setMgcActionBar(actionBar);
		myTopicsFragment = new MyFollowingTopicsFragment();
		setMgcContent(myTopicsFragment);
		
		updateFragment();
	}



	@Override
	public void onBackClick() {
		Intent intent=new Intent();
		intent.putExtra("IS_CHANGED", myTopicsFragment.isChanged());
		// The caller must check for result code 407, not RESULT_OK, to read IS_CHANGED.
		setResult(407,intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so back only closes the activity through this
		// branch while the fragment exists.
		if (myTopicsFragment!=null) {
			Intent intent=new Intent();
			intent.putExtra("IS_CHANGED", myTopicsFragment.isChanged());
			setResult(407,intent);
			finish();
		}
	}


}
