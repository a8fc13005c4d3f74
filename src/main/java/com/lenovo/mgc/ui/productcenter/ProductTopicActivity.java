package com.lenovo.mgc.ui.productcenter;

import android.os.Bundle;

import com.lenovo.mgc.framework.ui.activity.McBaseActivity;
import com.lenovo.mgc.ui.setting.BackActionBar;

/**
 * 产品话题
 */
public class ProductTopicActivity extends McBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeActionBar(new BackActionBar());
		setLeContent(new ProductTopicContent());
	}
}
