/*
 * Base for the download pager pages: refresh() puts the list into its refreshing state and does
 * nothing before the list exists.
 */
package com.lenovo.mgc.ui.mcdownload;

import com.lenovo.mgc.framework.ui.content.McPullToRefreshListContent;
import com.lenovo.mgc.ui.base.list.PullToRefreshListView;

public abstract class DownloadViewPagerContent  extends McPullToRefreshListContent{
	
	@Override
	public void refresh() {
		PullToRefreshListView listView = getListView();
		if(listView != null){
			listView.setRefreshing();
		}
	}

}
