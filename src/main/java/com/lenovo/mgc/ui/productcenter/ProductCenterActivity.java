/*
 * Activity that installs a BackActionBar and a ProductCenterContent in onCreate and keeps no state
 * of its own.
 */
package com.lenovo.mgc.ui.productcenter;

import android.os.Bundle;

import com.lenovo.mgc.framework.ui.activity.McBaseActivity;
import com.lenovo.mgc.ui.setting.BackActionBar;

/**
 * 产品中心
 */
public class ProductCenterActivity extends McBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeActionBar(new BackActionBar());
		setLeContent(new ProductCenterContent());
	}
}
