/*
 * Activity that places ProductContent under a BackActionBar. Both are created fresh on every
 * onCreate.
 */
package com.lenovo.mgc.ui.products;

import android.os.Bundle;

import com.lenovo.mgc.framework.ui.activity.McBaseActivity;
import com.lenovo.mgc.ui.setting.BackActionBar;

/**
 * 全部产品
 */
public class ProductsActivity extends McBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeActionBar(new BackActionBar());
		setLeContent(new ProductContent());
	}
}
