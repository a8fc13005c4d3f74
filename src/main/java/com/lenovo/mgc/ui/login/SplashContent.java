/*
 * Splash fragment that fades its view in and, 50 ms after the fade ends, routes the user. With no
 * login info, or login info whose status is 2, it opens LoginActivity; otherwise it opens
 * MainActivity. The host activity is finished in both cases. The login info comes from the
 * constructor and is saved with the isNew flag in the instance state. Both are read back in
 * onViewStateRestored, so a fragment rebuilt through the no-argument constructor can still route.
 */
package com.lenovo.mgc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lenovo.mgc.R;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.main.MainActivity;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.Log;

import roboguice.fragment.RoboFragment;

public class SplashContent extends RoboFragment {

	/**
	 * Bound to the looper of the thread that constructs the fragment, so the delayed goHome call
	 * runs on that thread.
	 */
	private Handler mHandler = new Handler();
	private boolean isNew;
	TLoginInfo loginInfo = null;

	/**
	 * Used when the framework recreates the fragment; loginInfo then stays null unless the saved
	 * state restores it.
	 */
	public SplashContent() {
		super();
	}

	public SplashContent(TLoginInfo loginInfo) {
		super();
		this.loginInfo = loginInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_loading_image, null);
		return view;
	}
	
	@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putSerializable("loginInfo", loginInfo);
			outState.putBoolean("isNew", isNew);
		}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// Values from the saved state replace whatever the constructor set.
			loginInfo = (TLoginInfo) savedInstanceState.getSerializable("loginInfo");
			isNew = savedInstanceState.getBoolean("isNew");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onCreate(arg0);
		View loadingImage = this.getView();
		Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha);
		loadingImage.startAnimation(fadeIn);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Waits 50 ms after the fade finishes before leaving the splash screen.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						goHome();
					}
				}, 50);
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("SplashContent->onDestroy");
	}
	
	private void goHome() {

	    // Missing login info counts as a new user, but that path goes to login, so isNew only
	    // matters in startMainActivity.
	    isNew = (loginInfo != null ? loginInfo.isNew() : true);
		// Status 2 is routed the same way as having no login info at all, for example status 2
		// goes to LoginActivity and status 1 goes to MainActivity.
		if (loginInfo == null || loginInfo.getStatus() == 2) {
			startLoginActivity();
		} else {
			startMainActivity();
		}
		
		getActivity().finish();
	}

	private void startLoginActivity() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		SplashContent.this.startActivity(intent);
		SplashContent.this.getActivity().finish();
	}
	
	private void startMainActivity() {
		if(isNew) {
			// For a new user, both flags are stored as true through GuideFlagUtils before the main
			// screen opens.
			GuideFlagUtils.SaveData(this.getActivity(), "GUIDE_FIRST", true);
			GuideFlagUtils.SaveData(this.getActivity(), "FIRST_SUBMIT_FLAG", true);
			Intent intent = new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), MainActivity.class);
			SplashContent.this.startActivity(intent);
		}
		
		this.getActivity().finish();
	}
}
