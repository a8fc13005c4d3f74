/*
 * Activity with no title bar that shows a fixed layout and reports back to its caller when
 * dismissed. A tap on know_layout and the back key both go to currFinish. currFinish sets result
 * code 701 with a newUserTaskUpgrade flag of true and then finishes, so the caller sees the same
 * outcome either way.
 */
package com.lenovo.mgc.ui.newusertask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.mgc.R;

public class NewUserCertSuccessDialog extends Activity implements OnClickListener{
	private ImageView upgradeSuccessImg;

	private LinearLayout knowLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_user_cert_success_dialog);
		
		this.upgradeSuccessImg = (ImageView) findViewById(R.id.upgrade_success_img);
		this.knowLayout = (LinearLayout) findViewById(R.id.know_layout);
		knowLayout.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		try {
			// Drops the drawable reference when the activity is destroyed; any exception is
			// printed and destruction goes on.
			upgradeSuccessImg.setImageDrawable(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		currFinish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			currFinish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void currFinish(){
		Intent intentData = new Intent();
		intentData.putExtra("newUserTaskUpgrade",true);
		// The caller's onActivityResult must match code 701 to read the newUserTaskUpgrade extra.
		setResult(701,intentData);
		finish();
	}
}
