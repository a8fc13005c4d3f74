/*
 * Hosts the main screen: onCreate installs a MainActionBar and a MainContentForFiltrate through
 * the base activity, then compares the package's signature value with a stored constant and, on
 * mismatch, starts SNAlertActivity for request code 101. Results that come back are routed by
 * request or result code: 101 can end the process, 402 is forwarded to the fragment tagged
 * "content", 301 sets that fragment's refresh flag through mainRef, and request 502 reloads the
 * avatar in the fragment tagged "action_bar". The back key must be pressed twice within the
 * interval to finish.
 */
package com.lenovo.mgc.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lenovo.mgc.framework.ui.activity.MgcBaseActivity;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.SignatureUtil;

public class MainActivity extends MgcBaseActivity {

	/**
	 * Largest gap in milliseconds between two back presses for the second press to finish the
	 * activity.
	 */
	private long backKeyInterval = 3000;
	/**
	 * Time of the last back press that only showed the hint; it starts at 0, so a first press
	 * shows the hint.
	 */
	private long lastBackKeyPressTime;
	private MainContentForFiltrate content;
	private MainActionBar actionBar;
	/**
	 * onCreate compares SignatureUtil's result with this value by string equality.
	 */
	private String sn = "9605718529514727578";
	private boolean snVerify = false;
	boolean isapplyv = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = new MainContentForFiltrate();
		actionBar = new MainActionBar();
		setLeActionBar(actionBar);
		setLeContent(content);

		// 签名验证
		String currentSN = SignatureUtil.getSignatureSN(this, getPackageName());
		if(!snVerify){
			// On mismatch the alert activity is started for request 101, and its answer is handled
			// in onActivityResult.
			if (!(currentSN.equals(sn))) {
				Intent intent = new Intent(this, SNAlertActivity.class);
				startActivityForResult(intent, 101);
				snVerify = true;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			actionBar.showMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			long now = System.currentTimeMillis();
			// Example: presses at t=10000 and t=12500 are 2500 ms apart, within 3000, so the
			// second one finishes; a press at t=13500 instead restarts the window and shows the
			// hint again.
			if ((now - lastBackKeyPressTime) <= backKeyInterval) {
				finish();
			} else {
				lastBackKeyPressTime = now;
				Toast.makeText(getApplicationContext(), "再按一次后退键退出", Toast.LENGTH_LONG).show();
			}
			// Returns before the superclass call, so default back handling never runs and only the
			// double-press check can finish the activity.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

    @Override
    protected void onPause() {

        super.onPause();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


			// Branches are tested in order and only the first match runs, so a 402 or 301 result
			// for request 502 skips the avatar reload.
			if (requestCode==101) {
				// 获取结果代码
				String result=data.getStringExtra("checkResult");
				// 验证为true和false的情况
				if(result.endsWith("false")){
					// A checkResult extra ending in "false" finishes the activity and then exits
					// the whole process.
					finish();
					System.exit(0);
				}

			}else if (resultCode == 402) {
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag("content"); 
			if (fragment != null){
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		} else if (resultCode == 301) {
				mainRef(requestCode, resultCode, data);
		} else if (requestCode == 502) {
			// Avatar reload failures are only logged, so the refresh-flag step below still runs.
			try {
				FragmentManager fm = getSupportFragmentManager();
				Fragment fragment = fm.findFragmentByTag("action_bar");
				if (fragment instanceof MainActionBar) {
					Log.d("load personal avatar");
					MainActionBar mb = (MainActionBar) fragment;
					mb.loadAvatar();
				}
			} catch (Exception e) {
				Log.e("load personal avatar error");
			}

			if (data != null) {
				boolean mainref = data.getBooleanExtra("newUserTaskUpgrade", false);
				if (mainref) {
					FragmentManager fm = getSupportFragmentManager();
					MainContentForFiltrate contentForFiltrate = (MainContentForFiltrate) fm.findFragmentByTag("content");
					contentForFiltrate.setRefreshTopic(mainref);
				}
			}
		}
	}
	/**
	 * Sets the content fragment's refresh flag from the "mainref" extra, true when no Intent came
	 * back and false when the extra is absent; nothing happens if no fragment is tagged "content".
	 * The fragment uses the flag on its next onResume.
	 */
	public void mainRef(int requestCode, int resultCode, Intent data) {
		FragmentManager fm = getSupportFragmentManager();
		MainContentForFiltrate contentForFiltrate = (MainContentForFiltrate) fm.findFragmentByTag("content");
		boolean mainref = true;
		if (data != null)
			mainref = data.getBooleanExtra("mainref", false);
		
		if (contentForFiltrate != null)
			contentForFiltrate.setRefreshTopic(mainref);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

}
