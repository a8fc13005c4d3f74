/*
 * Hosts ProductGridContent under a plain action bar, setting both before super.onCreate runs; the
 * chosen group returns to the caller through the activity result set by ProductGridContent.
 */
package com.lenovo.mgc.ui.editor;

import android.os.Bundle;

import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class SelectProductActivity extends MgcFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMgcActionBar(new BaseActionBar());
		setMgcContent(new ProductGridContent());
		super.onCreate(savedInstanceState);
	}
}
