/*
 * Last onboarding page: tapping its image ends the guide. It marks the user as no longer new
 * through the injected LoginManager, then opens MainActivity only when the guide was not opened
 * manually, and finishes the guide activity in both cases.
 */
package com.lenovo.mgc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.db.LoginManager;
import com.lenovo.mgc.ui.main.MainActivity;

import roboguice.fragment.RoboFragment;

public class Guide3Content extends RoboFragment {

	
	@Inject
	private LoginManager loginManager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_image_guide3, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View image = getActivity().findViewById(R.id.guide3pageimage);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loginManager.setIsNew(false);
				GuideActivity guide = (GuideActivity) getActivity();
				// A manually opened guide returns to whatever screen launched it, because finish()
				// runs without MainActivity being started.
				boolean manual = guide.isManual();
				if (!manual) {
					Intent it = new Intent(guide, MainActivity.class);
					guide.startActivity(it);					
				}		
				guide.finish();
			}
		});
	}

}
