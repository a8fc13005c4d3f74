/*
 * First page of the onboarding pager: inflates its image layout and, once the host activity
 * exists, makes a tap on the image move the pager to the second page through the host's trunTo.
 */
package com.lenovo.mgc.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.R;

import roboguice.fragment.RoboFragment;

/**
 * @category 引导页第一页
 */
public class Guide1Content extends RoboFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_image_guide1, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View image = getActivity().findViewById(R.id.guide1pageimage);
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cast assumes the host is GuideActivity; position 1 is the second of its
                // three pages.
                GuideActivity guide = (GuideActivity) getActivity();
                guide.trunTo(1);
            }
        });
	
    }
}
