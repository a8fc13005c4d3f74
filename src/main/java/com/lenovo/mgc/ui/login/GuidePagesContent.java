/*
 * Shows a pager of three fixed guide images, each in its own OneGuidePage fragment.
 * onActivityCreated fills the fragment list, hands that same list to GuidePageAdapter, then reads
 * the "login_mode" intent extra to set the type. The fragments list is shared by initContents, the
 * adapter and onDestroy, which empties it.
 */
package com.lenovo.mgc.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GuidePagesContent extends BaseFragment {

    private ViewPager viewPager;
    private GuidePageAdapter adapter;
    private OneGuidePage onboardContent1;
    private OneGuidePage onboardContent2;
    private OneGuidePage onboardContent3;
    public static final int TYPE_ONBOARD = 1;
    public static final int TYPE_LOGIN = 2;
    /**
     * Starts as TYPE_ONBOARD and changes only through setType.
     */
    private int type = TYPE_ONBOARD;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_viewpager, null);
        viewPager = (ViewPager) findViewById(v, R.id.pager);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list must be filled before the adapter is built, because the adapter is given this
        // same list.
        initContents();
        adapter = new GuidePageAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        setModeType();
    }

    private void setModeType() {
        // A missing extra reads as 0, which maps to onboard. A value of 2 maps to login. Any other
        // value leaves type unchanged.
        int mode = getActivity().getIntent().getIntExtra("login_mode", 0);
        if (mode == 0) {
            setType(GuidePagesContent.TYPE_ONBOARD);
        } else if (mode == 2) {
            setType(GuidePagesContent.TYPE_LOGIN);
        }
    }

    @Override
    public void onDestroy() {
        if (fragments != null) {
            // This empties the list that was handed to the adapter.
            fragments.clear();
        }
        super.onDestroy();
    }

    private void initContents() {
        onboardContent1 = new OneGuidePage();
        onboardContent1.setImageResourceId(R.drawable.guide_page1);
        onboardContent2 = new OneGuidePage();
        onboardContent2.setImageResourceId(R.drawable.guide_page2);
        onboardContent3 = new OneGuidePage();
        onboardContent3.setImageResourceId(R.drawable.guide_page3);
        // The order of adding is the page order, so guide_page1 is the first page.
        fragments.add(onboardContent1);
        fragments.add(onboardContent2);
        fragments.add(onboardContent3);
    }
}
