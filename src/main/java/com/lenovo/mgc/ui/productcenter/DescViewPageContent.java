/*
 * Shows a product description in one text view. init runs on every resume and writes the stored
 * description in the content color, or a default string in a separate color when the description
 * is empty. setDescription should be called before the fragment resumes, because nothing redraws
 * the view when the value changes later.
 */
package com.lenovo.mgc.ui.productcenter;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.utils.StringUtil;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class DescViewPageContent extends RoboFragment {

    @InjectView(R.id.description)
    private TextView descriptionView;
    /**
     * Starts empty, so a fragment whose description is never set shows the default string.
     */
    private String description="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.card_product_desc, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {

        super.onResume();
        init();

    }

    public void init() {

        // Skipped while the fragment is detached, since getActivity then has no activity to read
        // resources from.
        if (isAdded()) {

            Resources resource = getActivity().getResources();

            final boolean isNotEmpty = StringUtil.isNotEmpty(description);
            if (isNotEmpty) {

                descriptionView.setText(description);
                ColorStateList cs=resource.getColorStateList(R.color.text_content);
                descriptionView.setTextColor(cs);

            } else {

                 descriptionView.setText(R.string.descDefault);
                 ColorStateList cs=resource.getColorStateList(R.color.userprofilenodesc);
                 descriptionView.setTextColor(cs);

            }
        }
    }


    public TextView getDescriptionView() {
        return descriptionView;
    }

    public void setDescriptionView(TextView descriptionView) {

        this.descriptionView = descriptionView;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
