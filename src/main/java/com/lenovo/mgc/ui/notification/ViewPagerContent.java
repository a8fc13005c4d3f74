package com.lenovo.mgc.ui.notification;

import com.lenovo.mgc.framework.ui.content.McPullToRefreshListContent;

/**
 * 通知页里的一页列表
 */
public abstract class ViewPagerContent extends McPullToRefreshListContent {

}
