/*
 * Hosts the three-page onboarding pager and exposes the page switch and the manual-view flag that
 * its pages call back into.
 */
package com.lenovo.mgc.ui.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lenovo.mgc.framework.ui.activity.McBaseActivity;

public class GuideActivity extends McBaseActivity {

	private GuideGroupContent guideContent = new GuideGroupContent();
	private boolean isManual = false; //是否手动查看

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isManual = getIntent().getBooleanExtra("isManual", false);
		setLeContent(guideContent);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Works only once GuideGroupContent has created its view; before that the injected pager is
	 * null.
	 */
	public void trunTo(int position){
		ViewPager vp = guideContent.getViewPager();
		vp.setCurrentItem(position);
	}
	
	public boolean isManual(){
		return isManual;
	}
}
