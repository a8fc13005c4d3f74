/*
 * Shows the area step of the guide: eight border views blink over a set of areas, and a tap on the
 * animationAreas view ends the step. The click turns GUIDE_SECOND off and GUIDE_SECOND_FINISH on.
 * It then closes with result code 601 and a boolean extra GUIDE_SECOND_RETURN_KEY set to true for
 * the caller. Back is ignored, so the tap is the only way out.
 */
package com.lenovo.mgc.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lenovo.mgc.R;
import com.lenovo.mgc.utils.GuideFlagUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 
 * 所有区域的Guide动画
 *
 */
public class GuideActivitySecond extends RoboActivity implements OnClickListener    {
	@InjectView(R.id.animationAreas)
	private View animationArea;
	@InjectView(R.id.animationBorder1)
	private View animationBorder1;
	@InjectView(R.id.animationBorder2)
	private View animationBorder2;
	@InjectView(R.id.animationBorder3)
	private View animationBorder3;
	@InjectView(R.id.animationBorder4)
	private View animationBorder4;
	@InjectView(R.id.animationBorder5)
	private View animationBorder5;
	@InjectView(R.id.animationBorder6)
	private View animationBorder6;
	@InjectView(R.id.animationBorder7)
	private View animationBorder7;
	@InjectView(R.id.animationBorder8)
	private View animationBorder8;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_second);
		animationArea.setOnClickListener(this);
        // A single opaque-to-invisible fade of 500 ms, repeated forever and restarting opaque, is
        // shared by all eight borders so they blink in unison.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        
        animationBorder1.setAnimation(animation);
        animationBorder2.setAnimation(animation);
        animationBorder3.setAnimation(animation);
        animationBorder4.setAnimation(animation);
        animationBorder5.setAnimation(animation);
        animationBorder6.setAnimation(animation);
        animationBorder7.setAnimation(animation);
        animationBorder8.setAnimation(animation);
        animation.start();
        
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.animationAreas){
			GuideFlagUtils.SaveData(this,"GUIDE_SECOND",false);
			GuideFlagUtils.SaveData(this,"GUIDE_SECOND_FINISH",true);
			Intent intent = new Intent();
			// Both this extra and the code 601 reach the caller through onActivityResult, provided
			// the caller started this screen for a result.
			intent.putExtra("GUIDE_SECOND_RETURN_KEY", true);
	        setResult(601,intent);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
	}
	
}
