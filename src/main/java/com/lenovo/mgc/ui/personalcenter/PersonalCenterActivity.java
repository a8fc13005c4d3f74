/*
 * Activity that pairs a PersonalBackActionBar with PersonalCenterContent. It holds no state and
 * adds no behaviour of its own.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.os.Bundle;

import com.lenovo.mgc.framework.ui.activity.McBaseActivity;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends McBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeActionBar(new PersonalBackActionBar());
		setLeContent(new PersonalCenterContent());
	}
}
