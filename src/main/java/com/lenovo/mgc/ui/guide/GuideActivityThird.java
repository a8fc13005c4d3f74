/*
 * Shows a static guide page with no animation that closes on a tap of its root view. The tap turns
 * GUIDE_THIRD off, GUIDE_THIRD_FINISH on, and GUIDE_FIFTH on, which is the flag GuideActivityFifth
 * clears. It then returns result code 603 to the caller, and the back key is ignored.
 */
package com.lenovo.mgc.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lenovo.mgc.R;
import com.lenovo.mgc.utils.GuideFlagUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 
 * 点击任意处关闭的Guide页
 *
 */
public class GuideActivityThird extends RoboActivity implements OnClickListener  {
	@InjectView(R.id.root)
	private View root;
	@InjectView(R.id.spaceArea)
	private View spaceArea;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_third);
		root.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.root){
			GuideFlagUtils.SaveData(this,"GUIDE_THIRD",false);
			GuideFlagUtils.SaveData(this,"GUIDE_THIRD_FINISH",true);
			GuideFlagUtils.SaveData(this,"GUIDE_FIFTH",true);
			Intent intent = new Intent();
			setResult(603,intent);
			finish();
		}
	}

}
