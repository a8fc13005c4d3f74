/*
 * Hosts the notification tab pager: it inflates a layout holding a tab indicator and a ViewPager,
 * then binds both to a NotificationPagerAdapter. The adapter is built on the first
 * onActivityCreated and reused after that, and the indicator is attached to the pager only after
 * the pager has its adapter.
 */
package com.lenovo.mgc.ui.notification;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.R;
import com.viewpagerindicator.TabPageIndicator;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class NotificationContent extends RoboFragment {
    @InjectView(R.id.indicator) private TabPageIndicator pageIndicator;

    @InjectView(R.id.pager) private ViewPager viewPager;

    private NotificationPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold views with ids indicator and pager, because RoboGuice injects both
        // fields from this view.
        View view = inflater.inflate(R.layout.content_tabpager, null);
        return view;        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is kept across calls, so a second onActivityCreated rebinds the same adapter
        // instead of building its pages again.
        if(adapter ==null){
            adapter = new NotificationPagerAdapter(getFragmentManager());
        }

        viewPager.setAdapter(adapter);
        // Runs after setAdapter because the indicator builds its tabs from the pager's adapter.
        pageIndicator.setViewPager(viewPager);
    }

}
