/*
 * Clears the guide flag in onCreate, before any click, so the guide counts as shown even if the
 * user leaves another way. One click anywhere on guide_root finishes the activity.
 */
package com.lenovo.mgc.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragmentActivity;
import com.lenovo.mgc.utils.ConstantUtils;

/**
 * 部落话题页的首次使用引导，盖在话题页上，点击任意处关闭。
 * GroupTopicNewFragment 在 guide_page/is_first_show 为 true 时打开它，这里显示后即清除该标记，只显示一次。
 */
public class GuideActivityOne extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgc_activity_guide_one);

		// Written with commit, so the flag is stored before the layout can be dismissed.
		getApplication().getSharedPreferences(ConstantUtils.GUIDE_PAGE, Context.MODE_PRIVATE)
				.edit().putBoolean(ConstantUtils.IS_FIRST_SHOW, false).commit();

		findViewByResId(R.id.guide_root).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
