/*
 * Action bar for the personal detail screen; it shows the edit-profile button and its divider only
 * when the displayed user id equals the logged-in user's id. Tapping edit asks the host activity's
 * content fragment for its loaded profile and, if there is one, opens the profile editor with it.
 */
package com.lenovo.mgc.ui.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.legc.protocolv4.user.PUserHomeProfile;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.UIHelper;

public class PersonalDetailActionBar extends BaseActionBar {
    
    private long userId;
    private TextView edit_profile;
    private View divider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mgc_actionbar_personal_detail, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        edit_profile = (TextView) findViewById(view, R.id.edit_profile);
        divider = (View) findViewById(view, R.id.divider);
        // userId is read from the intent extra only while it is still 0; a missing extra also
        // gives 0.
        if(userId==0)
            userId = getActivity().getIntent().getLongExtra("userId", 0);

        long currUserId = MgcContextProxy.getLegcContext(getActivity()).getLoginUserId();
        // On another user's page, both the edit button and the divider are hidden.
        if(currUserId == userId){
            edit_profile.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }else{
            edit_profile.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            
        }
        edit_profile.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // profile stays null unless the host is a MgcFragmentActivity whose content is a
                // PersonalDetailFragment with a profile; in that case the tap does nothing.
                PUserHomeProfile profile = null;
                Activity activity = getActivity();
                if(activity instanceof MgcFragmentActivity) {
                    MgcFragmentActivity parent = (MgcFragmentActivity) activity;
                    Fragment fragment = parent.getMgcContent();
                    if(fragment instanceof PersonalDetailFragment ){
                        PersonalDetailFragment personalDetail = (PersonalDetailFragment) fragment;
                        profile = personalDetail.getProfile();
                    }
                }
                if(profile!=null)
                    UIHelper.starEditProfileActivity(getActivity(), profile);
            }
        });
    }
}
