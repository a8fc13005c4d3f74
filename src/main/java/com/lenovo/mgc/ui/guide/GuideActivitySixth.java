/*
 * Shows the user-center step of the guide: four border views blink around the user info view, and
 * tapping it ends the step and opens PersonalCenterActivity. The click turns GUIDE_SIXTH off and
 * turns IS_NEW_FLAG_FOR_SUBMIT back off, which is the flag GuideActivityFifth turned on. The back
 * key is ignored.
 */
package com.lenovo.mgc.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.personalcenter.PersonalCenterActivity;
import com.lenovo.mgc.utils.GuideFlagUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 
 * 用户中心的Guide动画
 *
 */
public class GuideActivitySixth extends RoboActivity  implements OnClickListener{
	@InjectView(R.id.user_info)
	private View user_info;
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
        setContentView(R.layout.activity_guide_sixth);
        
        user_info.setOnClickListener(this);
        
        // This is the same 500 ms opaque-to-invisible fade as on the other guide screens, repeated
        // without end and shared by the four borders so they blink together.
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
		if(v.getId() == R.id.user_info){
			GuideFlagUtils.SaveData(this,"GUIDE_SIXTH",false); 
			GuideFlagUtils.SaveData(this,"IS_NEW_FLAG_FOR_SUBMIT",false);
			Intent intent = new Intent(this,PersonalCenterActivity.class);
			startActivity(intent);
			// Finishing drops the guide from the back stack, so going back from
			// PersonalCenterActivity skips it.
			finish();
		}
	}
    @Override
	public void onBackPressed() {
	}

}
