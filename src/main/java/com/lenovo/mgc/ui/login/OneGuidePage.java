/*
 * Shows one full-screen guide image, and on the guide_page3 image also shows a button that opens
 * LoginActivity and closes the current activity.
 */
package com.lenovo.mgc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;

public class OneGuidePage extends BaseFragment {

	private ImageView image;
	
	private int imageResourceId;
	
	/**
	 * Must be called before onActivityCreated, which applies this id to the image; otherwise the
	 * field stays 0.
	 */
	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.content_onboard, null);
		image = (ImageView) findViewById(v, R.id.image);
		return v;
	}
	
	@Override
	public void onDestroy() {
		// Clearing the drawable drops the ImageView's reference to the guide image when the
		// fragment is destroyed.
		if (image != null)
			image.setImageDrawable(null);
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		image.setImageResource(imageResourceId);
		// Only the guide_page3 image reveals the onboarding button, so only the page showing that
		// image leads on to login.
		if (imageResourceId == R.drawable.guide_page3) {
			View view = getView().findViewById(R.id.img_onboard_btn);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			});
		}
	}
}
