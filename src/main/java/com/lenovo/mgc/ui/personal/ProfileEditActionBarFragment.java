/*
 * Action bar for the profile editor; its save button calls the SaveListener the host activity
 * sets, and without a listener a tap does nothing.
 */
package com.lenovo.mgc.ui.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.context.MgcContextProxy;

public class ProfileEditActionBarFragment extends BaseActionBar {
	private long userId;
	private TextView save_profile;
	/**
	 * Set by ProfileEditActivity before the bar is installed; the click handler reads it when
	 * tapped, so a later change also takes effect.
	 */
	private ProfileEditActivity.SaveListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_actionbar_profile_edit, null);
		save_profile = (TextView) findViewById(view, R.id.save_profile);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (userId == 0)
			userId = getActivity().getIntent().getLongExtra("userId", 0);

		MgcContextProxy.getLegcContext(getActivity()).getLoginUserId();
		save_profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if(listener!=null)
					 listener.saveClick();
			}
		});
	}

    public void setListener(ProfileEditActivity.SaveListener listener) {
        this.listener = listener;
    }
}
