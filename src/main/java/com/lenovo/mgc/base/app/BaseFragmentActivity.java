package com.lenovo.mgc.base.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's activities.
 */
public class BaseFragmentActivity extends FragmentActivity {

	public View findViewByResId(int resId) {
		return findViewById(resId);
	}
}
