/*
 * Base fragment that keeps the attached activity in mActivity and casts the application to
 * MgcApplication. It also provides a generic findViewById and a layout-inflation shortcut that
 * subclasses use.
 */
package com.lenovo.mgc.base.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.MgcApplication;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * Assigned in onAttach; the cast assumes the host is a FragmentActivity and throws
	 * ClassCastException otherwise.
	 */
	protected FragmentActivity mActivity;
	
	public MgcApplication getMgcApplication() {
		// Works only while attached, because getActivity() is null before attach and after detach.
		return (MgcApplication)getActivity().getApplication();
	}
	
	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewById(View v, int id) {
		return (T) v.findViewById(id);
	}
	
	public View getViewByLayoutInflater(int resid, ViewGroup root) {
		// When root is non-null the inflated layout is attached to it and root itself is returned,
		// not the new child.
		return LayoutInflater.from(getActivity()).inflate(resid, root);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity)activity;
	}
	
}
