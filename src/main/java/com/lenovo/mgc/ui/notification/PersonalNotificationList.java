/*
 * Personal-notification page of the notification pager: it lazily creates its own event manager,
 * registers itself and hands the same manager to its controller. Refresh, load-more and first load
 * all call the controller with a fixed endpoint path and the base list's current min and max ids.
 * The resume and pause hooks report the page to MobclickAgent analytics.
 */
package com.lenovo.mgc.ui.notification;

import android.os.Bundle;

import com.google.inject.Inject;
import com.lenovo.mgc.controller.notification.PersonalNotificationController;
import com.umeng.analytics.MobclickAgent;

public class PersonalNotificationList extends ViewPagerContent {
    private final String mPageName="个人消息";
    //controller
    @Inject private PersonalNotificationController personalNotificationController;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The manager is created and shared only once, before super.onActivityCreated, so the base
        // class already sees it and a repeated call does not register twice.
        if (currEventManager == null) {
            initCurrEventManager();
            currEventManager.register(this);
            personalNotificationController.setCurrEventManager(currEventManager);
        }
        super.onActivityCreated(savedInstanceState);
        // Set after super.onActivityCreated, so this path replaces any protocol the base class
        // sets there.
        setProtocol("/legc3/notification/getNotificationPersonal");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currEventManager != null) {
            currEventManager.unregister(this);
        }
    }

    @Override
    protected void onRefresh() {
        personalNotificationController.refresh("/legc3/notification/getNotificationPersonal", getMinId(), getMaxId());
    }

    @Override
    protected void onLoadMore() {
        // Load-more sends the same endpoint and id range as refresh; the controller's loadMore
        // decides which end of the list to extend.
        personalNotificationController.loadMore("/legc3/notification/getNotificationPersonal", getMinId(), getMaxId());
    }

    @Override
    protected void onFirestLoad() {
        onRefresh();        
    }
    @Override
    public void onResume() {
        super.onResume();
        // Unlike the other notification pages, this one also logs a separate personal_notification
        // event on every resume.
        MobclickAgent.onEvent(getActivity(), "personal_notification");
        MobclickAgent.onPageStart(mPageName);

    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so analytics can time each visit to this page.
        MobclickAgent.onPageEnd(mPageName);
    }


}
