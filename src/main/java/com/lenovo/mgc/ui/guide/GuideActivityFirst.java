/*
 * Shows the products step of the guide: four border views blink around a products target, and
 * tapping it records that this step is done and opens ProductsActivity. The click turns
 * GUIDE_FIRST off, GUIDE_FIRST_FINISH on, and GUIDE_SECOND on, which is the flag
 * GuideActivitySecond later clears. The back key is ignored.
 */
package com.lenovo.mgc.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.products.ProductsActivity;
import com.lenovo.mgc.utils.GuideFlagUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 
 * 商品的Guide动画
 *
 */
public class GuideActivityFirst extends RoboActivity  implements OnClickListener{
	@InjectView(R.id.products) 
	private View products;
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
		setContentView(R.layout.activity_guide_first);
		products.setOnClickListener(this);
		
		
		// This is the same blink as on the other guide screens: opaque to invisible in 500 ms,
		// repeating forever and restarting opaque.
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
		if(v.getId() == R.id.products){
			GuideFlagUtils.SaveData(this,"GUIDE_FIRST",false);
			GuideFlagUtils.SaveData(this,"GUIDE_FIRST_FINISH",true);
			GuideFlagUtils.SaveData(this,"GUIDE_SECOND",true);
			Intent intent = new Intent(this,ProductsActivity.class);
			startActivity(intent);
			// finish() removes the guide from the back stack, so going back from ProductsActivity
			// does not show it again.
			finish();
		}
	}
	
	/**
	 * Left empty so the back key neither closes this screen nor skips the step.
	 */
	@Override
	public void onBackPressed() {
	}

}
