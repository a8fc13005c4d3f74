/*
 * Hosts a ViewPager of three OnboardContent pages, each given its own onboarding image. The pages
 * are built in onActivityCreated and handed with the fragment manager to LoginPagerAdapter. After
 * that, the "login_mode" extra of the host intent picks the mode field. On destroy, the fragment
 * finishes the activity of each page and empties the page list.
 */
package com.lenovo.mgc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.R;
import com.lenovo.mgc.utils.Log;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ViewPagerContent extends RoboFragment {
	@InjectView(R.id.pager) private ViewPager viewPager; 
	private LoginPagerAdapter adapter;
	private OnboardContent onboardContent1;
	private OnboardContent onboardContent2;
	private OnboardContent onboardContent3;
	/**
	 * Page order in the pager follows the order in which initContents adds the pages.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	public final static int TYPE_ONBOARD = 1 ;
	public final static int TYPE_LOGIN = 2 ;
	/**
	 * Onboarding is the mode unless setModeType or setType changes it.
	 */
	private int type = TYPE_ONBOARD;
	
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_viewpager, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before the adapter is built, so that the list already holds the three pages.
		initContents();
		adapter = new LoginPagerAdapter(getFragmentManager(), fragments);
		viewPager.setAdapter(adapter );
		setModeType();

	}
	
	private void setModeType() {
		Intent i = getActivity().getIntent();
		// A missing extra reads as 0 and gives TYPE_ONBOARD, and 2 gives TYPE_LOGIN. Any other
		// value, such as 1, matches neither branch and leaves type unchanged.
		int type = i.getIntExtra("login_mode", 0);
		if (type == 0) {
			setType(TYPE_ONBOARD);
		} else if (type == TYPE_LOGIN) {
			setType(TYPE_LOGIN);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// If a page never got an activity, getActivity returns null and the resulting exception is
		// caught and logged, which also skips fragments.clear.
		try {
			onboardContent1.getActivity().finish();
			onboardContent2.getActivity().finish();
			onboardContent3.getActivity().finish();
			fragments.clear();
		} catch (Exception e) {
			Log.e("onboardContent finish error");
		}
	}

	/**
	 * Appends rather than replaces, so each call adds three more pages to the list.
	 */
	private void initContents() {
		onboardContent1 = new OnboardContent();
		onboardContent1.setImageResourceId(R.drawable.img_onboard_1);	
		onboardContent2 = new OnboardContent();
		onboardContent2.setImageResourceId(R.drawable.img_onboard_2);
		onboardContent3 = new OnboardContent();
		onboardContent3.setImageResourceId(R.drawable.img_onboard_3);
		
		fragments.add(onboardContent1);
		fragments.add(onboardContent2);
		fragments.add(onboardContent3);
	}
}
