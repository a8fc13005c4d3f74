/*
 * Picks the first screen at startup: guide pages when no stored login info exists, otherwise the
 * loading content.
 */
package com.lenovo.mgc.ui.login;

import android.os.Bundle;

import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;

public class OnBoardActivity extends MgcFragmentActivity {
	private LoginManager loginManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMgcActionBar(null);

		loginManager = new LoginManager(this);
		TLoginInfo loginInfo = loginManager.getLoginInfo();
		// A null result means no account has been stored yet.
		if (loginInfo == null)
			setMgcContent(new GuidePagesContent());
		else
			setMgcContent(new LoadingContent());
	}

}
