/*
 * Hosts AttMenuContent under a plain action bar and passes it the array read from the
 * ATT_REQUEST_KEY extra.
 */
package com.lenovo.mgc.ui.editor;

import android.os.Bundle;

import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

import java.io.Serializable;

public class SelectAttActivity extends MgcFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable obj = this.getIntent().getSerializableExtra(
				"ATT_REQUEST_KEY");
		Object[] groups = null;
		// A missing extra, or one that is not an array, leaves groups null when it is handed to
		// AttMenuContent.
		if (obj != null && obj.getClass().isArray()) {
			groups = (Object[]) obj;
		}
		setMgcActionBar(new BaseActionBar());
		setMgcContent(new AttMenuContent(groups));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
