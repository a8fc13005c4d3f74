/*
 * Pull-to-refresh list for one product's timeline, with a two-page header pager above the items.
 * onActivityCreated gives the product and like controllers a per-fragment event manager, builds
 * the request parameters and the header, and creates the pager adapter with no pages. Refresh and
 * load-more requests then go through ProductCenterController, and a ProductLoadDataEvent later
 * fills the pager with a title page and a description page. Like taps go to LikeController, and
 * the fail or result events that come back on the same manager update the matching card.
 */
package com.lenovo.mgc.ui.productcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.like.LikeController;
import com.lenovo.mgc.controller.productcenter.ProductCenterController;
import com.lenovo.mgc.events.like.LikeEvent;
import com.lenovo.mgc.events.like.LikeFailEvent;
import com.lenovo.mgc.events.like.LikeResultEvent;
import com.lenovo.mgc.events.productcenter.ProductLoadDataEvent;
import com.lenovo.mgc.framework.ui.content.McPullToRefreshListContent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardRawData;
import com.lenovo.mgc.ui.listitems.resource.ResourceCardRawData;
import com.lenovo.mgc.ui.productcenter.items.ProductCenterRawData;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCenterContent extends McPullToRefreshListContent {


    /**
     * Holds productId and mSessionId as strings. It is built in onActivityCreated and reused by
     * every refresh and load-more call.
     */
    private Map<String, String> paramsMap;
    private long productId;
    private View headView;
    private ViewPager productCenterPager;
    /**
     * Page indicator views, one per pager page, restyled by onPageSelected.
     */
    private ArrayList<View> dots = new ArrayList<View>();

    @Inject
    private ProductCenterController productCenterController;

    @Inject
    private LikeController likeController;

    private ProductCenterAdapter productCenterAdapter;

    /**
     * Index of the last selected page, kept so its dot can be reset when another page is chosen.
     */
    private int oldPosition = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Only the first call creates and shares the manager. Both controllers are given it, and
        // this fragment is registered on it to receive their events.
        if (currEventManager == null) {
            initCurrEventManager();
            currEventManager.register(this);
            productCenterController.setCurrEventManager(currEventManager);
            likeController.setCurrEventManager(currEventManager);
        }
        super.onActivityCreated(savedInstanceState);
        setProtocol("/legc3/producttimeline/productHome");
        String mSessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();
        // 0 means no product id yet. In that case the activity intent's refId extra is used, which
        // also defaults to 0.
        if (productId == 0) {
            productId = getActivity().getIntent().getLongExtra("refId", 0);
        }
        paramsMap = new HashMap<String, String>();

        // Ids are sent as strings, e.g. 42 becomes "42".
        paramsMap.put("productId", productId + "");
        paramsMap.put("mSessionId", mSessionId);

        headView = LayoutInflater.from(getActivity()).inflate(R.layout.card_product_center_viewpage, null);

        getListView().setHeaderSlide(true);
        getListView().getRefreshableView().addHeaderView(headView);

        // The adapter is created only once per fragment instance, so a later call keeps the
        // existing pages.
        if (productCenterAdapter == null) {
            initFragments();
        }

    }

    private void initFragments() {
        productCenterPager = (ViewPager) headView.findViewById(R.id.productCenterPager);

        List<Fragment> views = new ArrayList<Fragment>();
        // Cleared first so a rebuild leaves no stale dots. The two dots match the two pages that
        // productLoadData supplies.
        dots.clear();
        dots.add(headView.findViewById(R.id.imageView1));
        dots.add(headView.findViewById(R.id.imageView2));

        // Starts with no pages; productLoadData hands over the real list once data arrives.
        productCenterAdapter = new ProductCenterAdapter(getFragmentManager(), views);
        productCenterPager.setAdapter(productCenterAdapter);
        productCenterPager.setOnPageChangeListener(new myPageChangeListener());
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void productLoadData(final ProductLoadDataEvent event) {

        ProductCenterRawData rawData = event.getRawData();

        // New title and description fragments are built on every event and handed to the adapter
        // together.
        DescViewPageContent descViewPageContent = new DescViewPageContent();
        TitleViewPageContent titleContent = new TitleViewPageContent();

        titleContent.setProductRawData(rawData);

        PGroup pGroup = rawData.getpGroup();

        descViewPageContent.setDescription(pGroup.getDescription());

        // Order matches the dots: the title page is at 0 and the description page at 1.
        List<Fragment> views = new ArrayList<Fragment>();
        views.add(titleContent);
        views.add(descViewPageContent);

        // productCenterAdapter must already exist, which onActivityCreated ensures through
        // initFragments.
        productCenterAdapter.setFragments(views);

    }

    //page改变监听器
    private class myPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // With fewer than two dots there is nothing to switch. The modulo keeps the index in
            // range: with two dots, position 3 maps to dot 1.
            if (dots.size() > 1) {
                dots.get(oldPosition % dots.size()).setBackgroundResource(R.drawable.dot_product_normal);
                dots.get(position % dots.size()).setBackgroundResource(R.drawable.dot_product_selected);
                //记录本次位置，以便下次使用
                oldPosition = position;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onActivityCreated never ran, so there is nothing to unregister.
        if (currEventManager != null) {
            currEventManager.unregister(this);
        }
    }

    @Override
    protected void onRefresh() {
        // Passes the base class's protocol and current id bounds, together with paramsMap, to the
        // controller.
        productCenterController.refresh(getProtocol(), getMinId(), getMaxId(), paramsMap);
    }

    @Override
    protected void onLoadMore() {
        productCenterController.loadMore(getProtocol(), getMinId(), getMaxId(), paramsMap);
    }

    @Override
    protected void onFirestLoad() {
        // The first load is a plain refresh.
        onRefresh();
    }

    @Subscribe
    public void onLikeEvent(LikeEvent event) {
        // Tags the request with 2L. The fail and result handlers below act only on events that
        // carry that same tag.
        likeController.doLike(2L, event.getRefId(), event.getType(),
                event.isLike());
    }

    @Subscribe
    public void onLikeFailEvent(LikeFailEvent event) {
        if (2L == event.getTag()) {
            updateLikeStatus(event.getRefId(), false);
        }
    }

    @Subscribe
    public void onLikeResultEvent(LikeResultEvent event) {
        if (2L == event.getTag()) {
            PLike like = event.getpLike();
            updateLikeStatus(like.getRefId(), true);
        }
    }

    /**
     * Only announcement and resource cards are checked, and the scan stops at the first one whose
     * id equals refId. On failure the like flag is flipped and the count moved by one, e.g. liked
     * with 5 becomes unliked with 4. Either way the card's liking flag is cleared, and the whole
     * list is redrawn even when no card matched.
     */
    private void updateLikeStatus(long refId, boolean success) {
        List<LeListItem> items = getItems();
        for (LeListItem leListItem : items) {

            RawData rawData = leListItem.getRawData();

            if (rawData instanceof AnnouncementCardRawData) {
                PAnnouncement announcement = ((AnnouncementCardRawData) rawData).getAnnouncement();

                if (announcement.getId() != refId) {
                    continue;
                }

                if (!success) {

                    if (announcement.isLike()) {
                        announcement.setLikeCount(announcement.getLikeCount() - 1);
                        announcement.setLike(false);
                    } else {
                        announcement.setLikeCount(announcement.getLikeCount() + 1);
                        announcement.setLike(true);
                    }

                }

                ((AnnouncementCardRawData) rawData).setLiking(false);
                break;
            } else if (rawData instanceof ResourceCardRawData) {
                // Same rules as the announcement branch, applied to a resource card.
                PResource announcement = ((ResourceCardRawData) rawData).getResource();

                if (announcement.getId() != refId) {
                    continue;
                }

                if (!success) {

                    if (announcement.isLike()) {
                        announcement.setLikeCount(announcement.getLikeCount() - 1);
                        announcement.setLike(false);
                    } else {
                        announcement.setLikeCount(announcement.getLikeCount() + 1);
                        announcement.setLike(true);
                    }

                }

                ((ResourceCardRawData) rawData).setLiking(false);
                break;
            }

        }

        getAdapter().notifyDataSetChanged();
    }

}
