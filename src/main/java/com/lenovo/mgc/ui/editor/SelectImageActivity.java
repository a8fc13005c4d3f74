/*
 * Hosts ImageGridContent under an action bar whose back button resets the saved PICTURES_COUNT
 * value to 0 and then finishes the activity.
 */
package com.lenovo.mgc.ui.editor;

import android.os.Bundle;

import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.utils.GuideFlagUtils;

public class SelectImageActivity extends MgcFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BaseActionBar bar = new BaseActionBar();
		bar.setBackOnClickListener(new BaseActionBar.BackOnClickListener() {

			@Override
			public void onBackClick() {
				// The count is reset only through this back button; leaving the screen any other
				// way does not pass through this listener.
				GuideFlagUtils.SaveData(SelectImageActivity.this,"PICTURES_COUNT", 0);
				finish();
			}
		});
		setMgcActionBar(bar);
		setMgcContent(new ImageGridContent());
		super.onCreate(savedInstanceState);
	}
}
