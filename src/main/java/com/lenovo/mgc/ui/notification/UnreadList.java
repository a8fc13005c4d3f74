/*
 * Unread-notification page of the notification pager. It sets up a shared event manager for itself
 * and UnreadNotificationController, fixes the unread endpoint as its protocol, and sends first
 * load, refresh and load-more to the controller with the list's min and max ids. Page visits are
 * timed through MobclickAgent in onResume and onPause.
 */
package com.lenovo.mgc.ui.notification;

import android.os.Bundle;

import com.google.inject.Inject;
import com.lenovo.mgc.controller.notification.UnreadNotificationController;
import com.umeng.analytics.MobclickAgent;

public class UnreadList extends ViewPagerContent {
    private final String mPageName="未读消息";
    //controller
    @Inject private UnreadNotificationController unreadNotificationController;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The event manager is made lazily and handed to the controller in the same step, so the
        // controller's events use the same manager this fragment is registered on.
        if (currEventManager == null) {
            initCurrEventManager();
            currEventManager.register(this);
            unreadNotificationController.setCurrEventManager(currEventManager);
        }
        super.onActivityCreated(savedInstanceState);
        // Overrides any protocol set during the base class's onActivityCreated.
        setProtocol("/legc3/notification/getNotificationUnread");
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
        unreadNotificationController.refresh("/legc3/notification/getNotificationUnread", getMinId(), getMaxId());
    }

    @Override
    protected void onLoadMore() {
        unreadNotificationController.loadMore("/legc3/notification/getNotificationUnread", getMinId(), getMaxId());
    }

    @Override
    protected void onFirestLoad() {
        onRefresh();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only page timing is reported here; no extra event is logged on resume.
        MobclickAgent.onPageStart(mPageName);

    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

}
