/*
 * Fragment holding the onboarding ViewPager. When the activity is created it builds the three
 * guide pages in order, wraps the list in a GuidePagerAdapter backed by the fragment manager, and
 * attaches it to the pager injected from the inflated layout. GuideActivity reaches the pager
 * through getViewPager to switch pages.
 */
package com.lenovo.mgc.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class GuideGroupContent extends RoboFragment {

	@InjectView(R.id.pager)
	private ViewPager viewPager;

	private GuidePagerAdapter adapter;
	private Guide1Content onboardContent1;
	private Guide2Content onboardContent2;
	private Guide3Content onboardContent3;
	
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * Valid indices are 0 to 2 only after onActivityCreated; before that the list is empty and get
	 * throws IndexOutOfBoundsException.
	 */
	public Fragment getFragment(int index) {
		return fragments.get(index);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_viewpager, null);
	}
	
	public ViewPager getViewPager(){
		return viewPager;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initContents();
		adapter = new GuidePagerAdapter(getFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
	}

	private void initContents() {
		onboardContent1 = new Guide1Content();
		onboardContent2 = new Guide2Content();
		onboardContent3 = new Guide3Content();
		fragments.add(onboardContent1);
		fragments.add(onboardContent2);
		fragments.add(onboardContent3);
	}
}
