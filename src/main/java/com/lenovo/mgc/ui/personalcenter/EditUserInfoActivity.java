/*
 * Activity for editing user info. It creates one CurrEventManager in onCreate and installs
 * EditUserActionBar and EditUserInfoContent as its action bar and content. The fragments fetch
 * that manager through getCurrEventManager to exchange events such as the submit request. On
 * destroy it unregisters itself from the manager.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.os.Bundle;

import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.framework.ui.activity.McBaseActivity;

public class EditUserInfoActivity extends McBaseActivity {


	private CurrEventManager currEventManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before the fragments are set, so the manager exists by the time the fragments call
		// getCurrEventManager.
		currEventManager = new CurrEventManager(this);
		EditUserInfoContent centerContent = new EditUserInfoContent();
		EditUserActionBar editUserActionBar = new EditUserActionBar();
		this.setLeActionBar(editUserActionBar);
		this.setLeContent(centerContent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(currEventManager != null){
			currEventManager.unregister(this);
		}
	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public CurrEventManager getCurrEventManager() {
		return currEventManager;
	}
	
}
