/*
 * Shows one group's logo, name and description. onCreateView inflates the layout and caches the
 * three views. onActivityCreated then fills them from a PGroup taken from the host intent's
 * "group" serializable extra, so data binding depends on the views already existing.
 */
package com.lenovo.mgc.ui.groups.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;

import java.io.Serializable;

/**
 * 组描述
 */
public class GroupDescriptionFragment extends BaseFragment {
    private PGroup group;
    private ImageView groupIcon;
    private TextView groupName;
    private TextView groupDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mgc_fragment_group_description, null);
        groupIcon = (ImageView)findViewById(v, R.id.groupIcon);
        groupName = (TextView)findViewById(v, R.id.groupName);
        groupDescription = (TextView)findViewById(v, R.id.groupDescription);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The group field is set only here, so the intent is read once per fragment instance. An
        // extra of any other type leaves group null and the views keep their layout contents.
        if (group == null) {
            Serializable param = getActivity().getIntent().getSerializableExtra("group");
            if (param != null) {
                if(param instanceof PGroup){
                    group = (PGroup)param;
                }
            }
        }

        if(group != null) {
            PImage pImage = group.getLogo();
            // The app context turns the logo's file name into a full URL, with false as the flag,
            // while avatars elsewhere pass true.
            String avatarUrl = MgcContextProxy.getLegcContext(getActivity()).getImageUrl(pImage.getFileName(), false);
            ImageUtils.displayImage(avatarUrl, groupIcon);
            groupName.setText(group.getName());
            groupDescription.setText(group.getDescription().trim());
        }
    }


}
