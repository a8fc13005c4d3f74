/*
 * Shows one onboarding image, chosen through setImageResourceId before the fragment reaches
 * onActivityCreated. The id is also written to the instance state, so a recreated fragment shows
 * the same picture. The page showing the third onboarding drawable reveals a button that opens
 * LoginActivity and closes the host activity. On destroy, the image view is handed to a
 * bitmap-recycling helper.
 */
package com.lenovo.mgc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.RecycleBitmapInLayout;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class OnboardContent extends RoboFragment {
	@InjectView(R.id.image)
	private ImageView image;
	private int imageResourceId;
	
	/**
	 * Only stores the id; it reaches the view in onActivityCreated, so this must be called before
	 * the fragment is attached.
	 */
	public void setImageResourceId(int resId) {
		imageResourceId = resId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_onboard, null);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from recycling is logged and dropped, so the fragment's teardown still
		// completes.
		try {
			RecycleBitmapInLayout.recycleBackgroundBitMap(image);
		} catch (Exception e) {
			Log.e("e:", e);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A fragment rebuilt by the framework has never had the setter called, so this saved value
		// is its only source of the image id.
		outState.putInt("imageResourceId", imageResourceId);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// The current field is the fallback, so a bundle without the key keeps the id given
			// through the setter.
			imageResourceId = savedInstanceState.getInt("imageResourceId", imageResourceId);
		}
		image.setImageResource(imageResourceId);
		Log.i("OnboardContent res id = " + imageResourceId);
		
		// Only the third onboarding page gets the button; on the other pages its visibility is
		// whatever the layout declares.
		if(imageResourceId == R.drawable.img_onboard_3) {
			View btn = getView().findViewById(R.id.img_onboard_btn);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(OnboardContent.this.getActivity(), LoginActivity.class);					
				    startActivity(intent);
				    // Finishing after starting login takes the onboarding screen off the back
				    // stack.
				    OnboardContent.this.getActivity().finish();
				}
			});
		}
	}
}
