/*
 * Lists installed apps that appear in the vendor app map, preferring a cached collection kept by
 * DownloadUtils. getLocalApps returns the cached DownloadInstalledInfo entries when any exist.
 * Otherwise it scans the installed packages, keeps enabled ones with a non-empty mapping other
 * than com.lenovo.mgc, caches each info it builds and wraps it. onRefresh runs this on a
 * background thread, sorts the result newest first by creation time and posts a refresh
 * NomoreEvent, so setCurrEventManager must be set first.
 */
package com.lenovo.mgc.controller.mcdownload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mainevent.NomoreEvent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.mcdownload.items.DownloadInstalledRawData;
import com.lenovo.mgc.ui.mcdownload.model.DownloadInstalledInfo;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DownloadInstalledController{

	public void setCurrEventManager(CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
	}

	private CurrEventManager currEventManager;
	@Inject
	private Context context;

	public synchronized List<LeListItem> getLocalApps() {
		List<LeListItem> itemList = new ArrayList<LeListItem>();
		Collection<DownloadInstalledInfo> arrays = DownloadUtils
				.getAllLocalInstalledApp();
		// A non-empty cache returns at once, so the package scan runs only while the cache is
		// empty.
		if (arrays.size() > 0) {
			for (Iterator<DownloadInstalledInfo> iterator = arrays.iterator(); iterator.hasNext();) {
				DownloadInstalledInfo downloadInstalledInfo = iterator
						.next();
				DownloadInstalledRawData rawData = new DownloadInstalledRawData();
				rawData.setDownloadInstalledInfo(downloadInstalledInfo);
				// The creation time becomes the item id, which onRefresh sorts by.
				LeListItem item = new LeListItem(
						downloadInstalledInfo.getCreateTime(),
						35, rawData);
				itemList.add(item);
			}
			return itemList;
		}
		PackageManager pm = context.getPackageManager();// 获得PackageManager对象
		List<PackageInfo> appList = new ArrayList<PackageInfo>();
		try {
			// If the query throws, the cache is cleared and appList stays empty, so the method
			// returns an empty list.
			appList = pm.getInstalledPackages(PackageManager.GET_SIGNATURES); // 获得系统安装的所有apk
		} catch (Exception e) {
			DownloadUtils.clearLocalInstalledApp();
		}
		// 将有签名的app 同 缓存的源app对比，取出去掉app列表
		for (int i = 0; i < appList.size(); i++) {
			PackageInfo packageInfo = appList.get(i);
			String apkPackageName = packageInfo.packageName;
			String resourceName = DownloadUtils
					.getVenderAppMap(apkPackageName);//在存证表中就处理，否则不处理;
			if (!"com.lenovo.mgc".equals(apkPackageName) && !StringUtil.isEmpty(resourceName)) {
				// A disabled app is skipped even when it has a mapping, and it is not cached.
				if (!packageInfo.applicationInfo.enabled) {
					continue;
				}
				DownloadInstalledInfo downloadInstalledInfo = DownloadUtils.initDownloadInstalledInfo(packageInfo, context);
				// An app whose info cannot be built is neither cached nor listed.
				if (downloadInstalledInfo != null) {
					// Caching by package name makes the next call take the cached branch above.
					DownloadUtils.setLocalInstalledApp(apkPackageName, downloadInstalledInfo);
					DownloadInstalledRawData rawData = new DownloadInstalledRawData();
					rawData.setDownloadInstalledInfo(downloadInstalledInfo);
					LeListItem item = new LeListItem(downloadInstalledInfo.getCreateTime(),
							35, rawData);
					itemList.add(item);
				}
				
			}
		}
		return itemList;
	}

    /**
     * getLocalApps locks the same object, so scans started by overlapping refreshes run one after
     * another.
     */
    public synchronized void onRefresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LeListItem> items = getLocalApps();        
                Collections.sort(items, new Comparator<LeListItem>() {
                    @Override
                    public int compare(LeListItem lhs, LeListItem rhs) {
                        // An item with a null id counts as 0, so it sorts after all dated items.
                        Long lId = lhs.getId() == null ? 0L : lhs.getId().longValue();
                        Long rId = rhs.getId() == null ? 0L : rhs.getId().longValue();
                        return new Date(rId).compareTo(new Date(lId));  //逆序
                    }
                });
                currEventManager.post(new NomoreEvent("", 1L, items, NomoreEvent.REFRESH));
            }
        }).start();
    }
}
