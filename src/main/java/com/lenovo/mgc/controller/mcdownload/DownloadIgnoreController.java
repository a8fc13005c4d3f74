/*
 * Builds the list of ignored downloads from IgnorePreferences on a background thread and posts it
 * as a refresh NomoreEvent. Each stored value is deserialized with DataHelper. Entries whose key
 * equals their resource id or their version key are deleted from the preferences instead of being
 * shown. The remaining entries become items ordered newest first by creation time.
 * setCurrEventManager must be called before onRefresh, because the thread posts through that
 * manager.
 */
package com.lenovo.mgc.controller.mcdownload;

import android.content.Context;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mainevent.NomoreEvent;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.mcdownload.IgnorePreferences;
import com.lenovo.mgc.ui.mcdownload.items.DownloadContentRawData;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadIgnoreController {
	protected LeListItem makeLeListItem(IData iData) {
		LeListItem ret = null;
		if (iData instanceof McDownloadInfo) {
			DownloadContentRawData rawData = new DownloadContentRawData();
			McDownloadInfo downloadInfo = (McDownloadInfo) iData;
			rawData.setMcDownloadInfo(downloadInfo);
			// The creation time becomes the item id, and the sort in onRefresh orders items by it.
			ret = new LeListItem(downloadInfo.getCreateTime(),
					34, rawData);
		}
		return ret;
	}
    public void setCurrEventManager(CurrEventManager currEventManager) {
        this.currEventManager = currEventManager;
    }
    private CurrEventManager currEventManager;
	@Inject
	private Context context;
    /**
     * The lock covers only fetching the preferences and starting the thread; the list itself is
     * built on the new thread.
     */
    public synchronized void onRefresh() {
    	final IgnorePreferences ignorePreferences = IgnorePreferences.getIgnorePreferences(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LeListItem> items = new ArrayList<LeListItem>();
                // Stored entries map a key to the JSON text of one download record.
                Map<String ,String> mapPre = ignorePreferences.getPreferneces();
                Set<Map.Entry<String ,String>> set = mapPre.entrySet();				
                for(Map.Entry<String ,String> entry: set){
                	try {
    					String key = entry.getKey();
    					String jsoStr = entry.getValue();
    					// A value that fails to deserialize is skipped without logging.
    					IData iData = DataHelper.fromData(jsoStr);
    					if(iData instanceof McDownloadInfo) {
    						McDownloadInfo mcDownloadInfo = (McDownloadInfo)iData;
    						String resourceId = mcDownloadInfo.getResourceId() +"";
    						String keyEx = IgnorePreferences.getKey(mcDownloadInfo.getVersionCode(), mcDownloadInfo.getVersionName());
    						// Only entries stored under some other key are listed; a match on
    						// either key removes the entry from the preferences.
    						if(key.equals(resourceId)) {
    							ignorePreferences.del(key);    							
    							continue;
    						}else if(key.equals(keyEx)) {
    							ignorePreferences.del(key);
    							continue;
    						}
    						LeListItem item = makeLeListItem(iData);
                            if(null != item) {
                            	items.add(item);
                            }
    					}
    				} catch (DataDeserializeException e) {
    				}
                }                
                Collections.sort(items, new Comparator<LeListItem>() {
                    @Override
                    public int compare(LeListItem lhs, LeListItem rhs) {
                        // An item with a null id counts as 0, so it sorts to the end.
                        Long lId = lhs.getId() == null ? 0L : lhs.getId().longValue();
                        Long rId = rhs.getId() == null ? 0L : rhs.getId().longValue();
                        // Comparing right against left gives descending order; for example, ids
                        // 200 and 100 put 200 first.
                        return new Date(rId).compareTo(new Date(lId));//逆序
                    }
                });
                // The whole sorted list goes out in a single REFRESH event.
                currEventManager.post(new NomoreEvent("", 1L, items, NomoreEvent.REFRESH));
            }
        }).start();
    }
}
