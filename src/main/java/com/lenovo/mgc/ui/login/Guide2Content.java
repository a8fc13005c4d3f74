/*
 * Second onboarding page: inflates its image layout and, after the host activity is created, makes
 * a tap on the image switch the pager to the third page (index 2) through GuideActivity.trunTo.
 */
package com.lenovo.mgc.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.R;

import roboguice.fragment.RoboFragment;

public class Guide2Content extends RoboFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_image_guide2, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lookup goes through the activity, so it only resolves after the views are attached.
		View image = getActivity().findViewById(R.id.guide2pageimage);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GuideActivity guide = (GuideActivity) getActivity();
				guide.trunTo(2);
			}			
		});
	}
}
