/*
 * Activity that shows CardRelationContent under a BackActionBar, setting the bar first and then
 * the content in onCreate.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.os.Bundle;

import com.lenovo.mgc.framework.ui.activity.McBaseActivity;
import com.lenovo.mgc.ui.setting.BackActionBar;

/**
 * 关注和粉丝列表
 */
public class CardRelationActivity extends McBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeActionBar(new BackActionBar());
		setLeContent(new CardRelationContent());
	}
}
