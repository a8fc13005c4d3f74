/*
 * Registration screen: on creation it installs a back-arrow action bar and a RegisterContent body
 * through the base activity's setters.
 */
package com.lenovo.mgc.ui.login;

import android.os.Bundle;

import com.lenovo.mgc.framework.ui.activity.McBaseActivity;
import com.lenovo.mgc.ui.setting.BackActionBar;

public class RegisterActivity extends McBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeActionBar(new BackActionBar());  
		setLeContent(new RegisterContent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
