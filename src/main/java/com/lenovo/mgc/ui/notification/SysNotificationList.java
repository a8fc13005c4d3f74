/*
 * System-notification page of the notification pager, built like the personal page but with its
 * own controller and endpoint. It creates and registers its event manager once, shares it with
 * SysNotificationController, and routes first load, refresh and load-more to that controller with
 * the current id range. MobclickAgent timing runs between onResume and onPause.
 */
package com.lenovo.mgc.ui.notification;

import android.os.Bundle;

import com.google.inject.Inject;
import com.lenovo.mgc.controller.notification.SysNotificationController;
import com.umeng.analytics.MobclickAgent;

public class SysNotificationList extends ViewPagerContent {
    private final String mPageName="系统消息";
    //controller
    @Inject private SysNotificationController sysNotificationController;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Done before super.onActivityCreated so the base class finds the manager ready; the null
        // check stops double registration when the fragment is recreated.
        if (currEventManager == null) {
            initCurrEventManager();
            currEventManager.register(this);
            sysNotificationController.setCurrEventManager(currEventManager);
        }
        super.onActivityCreated(savedInstanceState);
        setProtocol("/legc3/notification/getNotificationSys");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currEventManager != null) {
            // Unregisters only if a manager was created, so destroying a fragment that never
            // reached onActivityCreated is harmless.
            currEventManager.unregister(this);
        }
    }

    @Override
    protected void onRefresh() {
        sysNotificationController.refresh("/legc3/notification/getNotificationSys", getMinId(), getMaxId());
    }

    @Override
    protected void onLoadMore() {
        sysNotificationController.loadMore("/legc3/notification/getNotificationSys", getMinId(), getMaxId());
    }

    @Override
    protected void onFirestLoad() {
        // First load is a plain refresh, using whatever min and max ids the base list holds at
        // that moment.
        onRefresh();        
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);

    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
