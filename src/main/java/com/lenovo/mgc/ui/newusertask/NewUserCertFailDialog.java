/*
 * Activity with no title bar that shows a percentage taken from the launching intent and closes
 * when know_layout is tapped. onCreate binds the views and sets the text, and onClick calls
 * currFinish. currFinish finishes without setting a result, and onDestroy clears the image first.
 */
package com.lenovo.mgc.ui.newusertask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.mgc.R;

public class NewUserCertFailDialog extends Activity implements OnClickListener{
	private ImageView upgradeSuccessImg;
	private TextView profileComplete;
	private LinearLayout knowLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_user_cert_fail_dialog);
		
		this.upgradeSuccessImg = (ImageView) findViewById(R.id.upgrade_success_img);
		this.profileComplete = (TextView) findViewById(R.id.profile_complete);
		this.knowLayout = (LinearLayout) findViewById(R.id.know_layout);
		
		// A missing extra falls back to 0, so the text reads "0%"; an extra of 60 reads "60%".
		int completeNum = getIntent().getIntExtra("profileComplete", 0);
		profileComplete.setText(completeNum + "%");
		knowLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		try {
			// Any exception here is printed and destruction still continues through
			// super.onDestroy.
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

	public void currFinish(){
		finish();
	}
}
