/*
 * Fragment that links a ViewPager of download pages to a tab indicator and passes refresh requests
 * on to one page. The adapter only exists after onActivityCreated, so a refresh before that point
 * does nothing.
 */
package com.lenovo.mgc.ui.mcdownload;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.R;
import com.viewpagerindicator.TabPageIndicator;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class DownloadCenterContent extends RoboFragment {
    @InjectView(R.id.indicator)
    private TabPageIndicator pageIndicator;
    @InjectView(R.id.pager)
    private ViewPager viewPager;
    private DownloadCenterPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_tabpager, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built once per fragment instance, so a recreated view reuses it. The
        // application context is used only to read page titles.
        if (adapter == null) {
            adapter = new DownloadCenterPagerAdapter(getFragmentManager(), getActivity()
                    .getApplicationContext());
        }
        viewPager.setAdapter(adapter);
        // The indicator takes its tabs from the pager's adapter, so the adapter must be set first.
        pageIndicator.setViewPager(viewPager);

    }

    /**
     * 刷新业务
     * @param curItem
     */
	public void refresh(int curItem) {
		if (adapter != null) {
			// The adapter wraps the index, so curItem 4 refreshes page 1, the installed page.
			DownloadViewPagerContent dvpc = adapter.getContent(curItem);
			dvpc.refresh();
		}
	}
}
