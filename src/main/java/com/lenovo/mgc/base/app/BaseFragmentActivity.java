/*
 * Base activity that offers two shortcuts: finding a view by id, and inflating a layout with this
 * activity as the context.
 */
package com.lenovo.mgc.base.app;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's activities.
 */
public class BaseFragmentActivity extends FragmentActivity {

	public View findViewByResId(int resId) {
		return findViewById(resId);
	}

	/**
	 * With a non-null root the layout is attached and root is returned; with null, the new
	 * unattached view is returned.
	 */
	public View getViewByLayoutInflater(int resid, ViewGroup root) {
		return LayoutInflater.from(this).inflate(resid, root);
	}
}
