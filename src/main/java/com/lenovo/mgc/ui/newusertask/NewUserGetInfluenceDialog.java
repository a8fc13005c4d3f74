/*
 * Activity shown as a prompt without a title bar. It inflates the new_user_upgrade_dialog layout
 * and closes itself when know_layout is tapped.
 */
package com.lenovo.mgc.ui.newusertask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.lenovo.mgc.R;

/**
 * 新手任务：获得影响力的提示
 */
public class NewUserGetInfluenceDialog extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_user_upgrade_dialog);
		findViewById(R.id.know_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
