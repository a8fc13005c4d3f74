/*
 * Shows a full-screen pager of images, one ImageViewContent fragment per URL taken from the
 * launching activity's intent. The pager opens at the page index the intent also carries. A
 * "page/total" label is set once at start and then updated by OnImageChangeListener on every page
 * selection. The back view finishes the host activity. onActivityCreated and the listener both use
 * views bound in onCreateView, so that call order is required.
 */
package com.lenovo.mgc.ui.image;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerContent extends BaseFragment {
    private ViewPager viewPager;
    private TextView vPageCount;
    private View back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_image_viewer, null);
        viewPager = (ViewPager) findViewById(view, R.id.pager);
        vPageCount = (TextView) findViewById(view,R.id.page_count);
        back = findViewById(view,R.id.back);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // get array and pageIndex
        String[] urlArray = UIHelper.getArrayFromIntent(getActivity().getIntent());
        List<ImageViewContent> contents = new ArrayList<ImageViewContent>();
        // Each fragment gets its URL before the adapter sees it, so every page starts loading as
        // soon as its fragment reaches onActivityCreated.
        for (String url : urlArray) {
            ImageViewContent content = new ImageViewContent();
            content.setImageUrl(url);
            contents.add(content);
        }
        int pageIndex = UIHelper.getPageIndexFromIntent(getActivity().getIntent());
        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(getFragmentManager(), contents);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new OnImageChangeListener());
        // The index is zero-based and the label is one-based. The integer addition happens before
        // the string join, so index 2 of 5 pages shows "3/5". The label is set directly here so it
        // is correct even if no page-change callback follows setCurrentItem.
        vPageCount.setText(pageIndex+1+"/"+viewPager.getAdapter().getCount());
        viewPager.setCurrentItem(pageIndex);
        LogHelper.d("image view pager index=" + pageIndex);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the host activity is the only action of the back view.
                getActivity().finish();
            }
        });
    }

    private class OnImageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Uses the same one-based format as the initial label.
            vPageCount.setText(position+1+"/"+viewPager.getAdapter().getCount());
        }

    }
}
