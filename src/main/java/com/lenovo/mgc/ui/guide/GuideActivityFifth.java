/*
 * Shows the download-center step of the guide: four border views blink over a highlighted download
 * button, and tapping that button ends the step and opens DownloadCenterActivity. The click clears
 * the new-user state in LoginManager, turns GUIDE_FIFTH off and IS_NEW_FLAG_FOR_SUBMIT on. The
 * back key is swallowed, so the button is the only way out.
 */
package com.lenovo.mgc.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.db.LoginManager;
import com.lenovo.mgc.ui.mcdownload.DownloadCenterActivity;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.umeng.analytics.MobclickAgent;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 
 * 下载中心的Guide动画
 *
 */
public class GuideActivityFifth extends RoboActivity implements OnClickListener {
	@InjectView(R.id.btn_download) 
	private View btn_download;
	@InjectView(R.id.animationBorder1)
	private View animationBorder1;
	@InjectView(R.id.animationBorder2)
	private View animationBorder2;
	@InjectView(R.id.animationBorder3)
	private View animationBorder3;
	@InjectView(R.id.animationBorder4)
	private View animationBorder4;
	@Inject
	private LoginManager loginManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_fifth);
		btn_download.setOnClickListener(this);
		
		// One fade runs from fully opaque to invisible in 500 ms. It repeats without end (-1 is
		// Animation.INFINITE) and restarts from opaque each cycle, so the borders blink about
		// twice a second.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        
        // All four borders share this single animation object, so they blink in step.
        animationBorder1.setAnimation(animation);
        animationBorder2.setAnimation(animation);
        animationBorder3.setAnimation(animation);
        animationBorder4.setAnimation(animation);
        animation.start();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_download){
			MobclickAgent.onEvent(v.getContext(), "guide_download");
			loginManager.setIsNew(false);
			GuideFlagUtils.SaveData(this,"GUIDE_FIFTH",false);
			GuideFlagUtils.SaveData(this,"IS_NEW_FLAG_FOR_SUBMIT",true);
			Intent intent = new Intent(this,DownloadCenterActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
	}

}
