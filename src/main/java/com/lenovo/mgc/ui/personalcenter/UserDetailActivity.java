/*
 * Hosts a UserDetailContent fragment below a BackActionBar; the fragment itself reads the profile
 * from this activity's intent.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.os.Bundle;

import com.lenovo.mgc.framework.ui.activity.McBaseActivity;
import com.lenovo.mgc.ui.setting.BackActionBar;

/**
 * 用户详情
 *
 */
public class UserDetailActivity extends McBaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
		UserDetailContent c = new UserDetailContent();
        BackActionBar actionBar = new BackActionBar();
        setLeActionBar(actionBar);
        setLeContent(c);
	}

}
