/*
 * Turns server data into list rows and sends paged "loadmore" requests for a pull-to-refresh
 * product center list. The inherited pull-to-refresh flow calls makeLeListItem for each received
 * IData, and group, announcement and resource items are wrapped in their card raw-data objects.
 * loadMore builds its request from the paging bounds, the session id and the app version code,
 * then sends it through the inherited doGet, recording its state in the inherited currentTag and
 * currentRequest fields.
 */
package com.lenovo.mgc.controller.productcenter;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardRawData;
import com.lenovo.mgc.ui.listitems.resource.ResourceCardRawData;
import com.lenovo.mgc.ui.productcenter.items.ProductCenterRawData;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.util.Map;

public class ProductCenterController extends PullToRefreshController {

	@Override
	protected LeListItem makeLeListItem(IData iData) {

		// Data of any type other than the three handled ones leaves this null, so the caller
		// receives null for it.
		LeListItem leItem = null;
		
		if (iData instanceof PGroup) {
			ProductCenterRawData rawData=new ProductCenterRawData();
			rawData.setpGroup((PGroup) iData);
			// Each branch passes the item's sort id and its own integer constant, so the three
			// item types get distinct values in their LeListItem.
			leItem=new LeListItem(((PGroup)iData).getSortId(), 26, rawData);
		}else if(iData instanceof PAnnouncement){
			
			AnnouncementCardRawData rawData=new AnnouncementCardRawData();
			rawData.setAnnouncement((PAnnouncement)iData);
			leItem=new LeListItem(((PAnnouncement)iData).getSortId(), 2, rawData);
			
		}else if(iData instanceof PResource){
			ResourceCardRawData rawData=new ResourceCardRawData();
			rawData.setResource((PResource) iData);
			leItem=new LeListItem(((PResource)iData).getSortId(), 3, rawData);
		}

		return leItem;
	}
	
	@Inject
	private Context context;

	/**
	 * request for load more data
	 * 
	 * @param protocol
	 *            the protocol of request
	 * @param minId
	 *            this id of this data to request.
	 * @param maxId
	 *            this id of this data to request.
	 * @param paramsMap
	 *            extra request parameters, may be null
	 */
	@Override
	public void loadMore(String protocol, Number minId, Number maxId, Map<String, String> paramsMap) {
		// 2 marks a load-more request already in progress
		if (getCurrentRequest()==2) {
			Log.d("PullToRefreshController::loadMore request=loadmore return!");
			return;
		}
		long start = System.currentTimeMillis();
		Log.d("PullToRefreshController::loadmore "+DateUtil.getDateTimeStringWithSecond(start));
		Log.d("PullToRefreshController [loadmore] " + protocol + " min=" + minId + " max=" + maxId);

		RequestParams mParams = new RequestParams();
		mParams.put("minId", "" + minId);
		mParams.put("maxId", "" + maxId);
		mParams.put("mode", "loadmore");
		// The page size is fixed at ten items for every load-more request.
		mParams.put("maxSize", "10");
		mParams.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());

		// Stays "unknow" when the package lookup throws NameNotFoundException, and the request is
		// still sent.
		String legcVersionCode="unknow";  
		try {  
			legcVersionCode=""+PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();  
		} catch (PackageManager.NameNotFoundException e) {  

		}  
		
		mParams.put("legcVersionCode",legcVersionCode);
		
		// Caller entries are added after the built-in parameters; a null or empty map adds
		// nothing.
		if(paramsMap!=null  &&  paramsMap.size()>0){
			for(Map.Entry<String, String>entry:paramsMap.entrySet()){
				mParams.put(entry.getKey(), entry.getValue());
			}
		}
		
		// currentTag is bumped first so this request gets a new tag. Setting currentRequest to 2
		// makes later loadMore calls return early until the inherited code changes that value.
		currentTag++;
		currentRequest=2;
		doGet(currentTag,protocol, mParams);
	}
	
	
	
	
}
