/*
 * Activity that shows one product's topic list under a back-only action bar.
 */
package com.lenovo.mgc.ui.productcenter;

import android.os.Bundle;

import com.lenovo.mgc.framework.ui.activity.McBaseActivity;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.setting.BackActionBar;

/**
 * 产品话题
 */
public class ProductTopicActivity extends McBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeActionBar(new BackActionBar());
		// 话题列表的地址由产品中心放在Intent里
		ProductTopicContent content = new ProductTopicContent();
		// The protocol is set before the content is installed, so the content already has its
		// request path when its lifecycle starts.
		content.setProtocol(ActivityHelper.getProtocolFromIntent(this));
		setLeContent(content);
	}
}
