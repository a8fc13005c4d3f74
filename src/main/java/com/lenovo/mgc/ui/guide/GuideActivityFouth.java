/*
 * Shows the filter-button step of the guide: four border views blink around the filter button, and
 * tapping it turns GUIDE_FOUTH off and GUIDE_FOUTH_FINISH on, then closes with result code 604.
 * The screen opens no activity itself, so the calling activity decides what follows from that
 * result. The back key is ignored.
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
 * 筛选按钮的Guide动画
 *
 */
public class GuideActivityFouth extends RoboActivity implements OnClickListener {

	@InjectView(R.id.btn_filtrate) 
	private View btn_filtrate;
	@InjectView(R.id.animationBorder1)
	private View animationBorder1;
	@InjectView(R.id.animationBorder2)
	private View animationBorder2;
	@InjectView(R.id.animationBorder3)
	private View animationBorder3;
	@InjectView(R.id.animationBorder4)
	private View animationBorder4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_guide_fouth);
		btn_filtrate.setOnClickListener(this);
		
		// The borders fade from opaque to invisible in 500 ms, repeating without end and
		// restarting opaque each cycle; all four share this animation and blink together.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        
        animationBorder1.setAnimation(animation);
        animationBorder2.setAnimation(animation);
        animationBorder3.setAnimation(animation);
        animationBorder4.setAnimation(animation);
        animation.start();
        
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_filtrate){
			GuideFlagUtils.SaveData(this,"GUIDE_FOUTH",false); 
			GuideFlagUtils.SaveData(this,"GUIDE_FOUTH_FINISH",true); 
			// The intent carries no extras, so only the code 604 tells the caller which guide step
			// ended. That code arrives only if this screen was started for a result.
			Intent intent = new Intent();
	        setResult(604,intent);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
	}

}
