/*
 * Asks the server for the download url of one resource and turns the reply into an event.
 * getResourceUrl sends the session id, this app's own version code and the resource id under the
 * caller's tag. onReponseOk handles only that protocol: it posts a DownloadUrlEvent carrying the
 * first returned PResourceUrl and the same tag. When the list is empty or its first item has
 * another type, it posts a RequestFailEvent with code 4.
 */
package com.lenovo.mgc.controller.download;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.resource.PResourceUrl;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.download.DownloadUrlEvent;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.util.List;

public class ResourceController extends HandleResposeHttpController {

	@Inject
	private Context context;
	
	public void getResourceUrl(long tag , long resourceId) {
		RequestParams mParams = new RequestParams();
		mParams.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());

		int versionCode;
		try {
			versionCode = PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be found, the request reports version 0 instead of
			// failing.
			versionCode = 0;
		}
		mParams.put("legcVersionCode", "" + versionCode);
		mParams.put("resourceId", "" + resourceId);

		doGet(tag, "/legc3/download/getResourceUrl", mParams);
	}
	@Override
	public void onReponseOk(String protocol, long tag, PDataResponse response) {
		if("/legc3/download/getResourceUrl".equals(protocol)){
			List<IData> datas = response.getData();
			if(datas != null && datas.size() != 0) {
		    	// Only the first item is read; any further items are ignored.
		    	IData data = datas.get(0);
		    	if(data instanceof PResourceUrl) {
			    	DownloadUrlEvent downloadUrlEvent = new DownloadUrlEvent();
			    	downloadUrlEvent.setResourceUrl((PResourceUrl)data);
			    	downloadUrlEvent.setTag(tag);
			    	currEventManager.post(downloadUrlEvent);
		    	} else {
		    		currEventManager.post(new RequestFailEvent(protocol, tag , 4 , "data type err"));
		    	}
			} else {
				currEventManager.post(new RequestFailEvent(protocol, tag , 4 , "null data list"));
			}
		}
	}
}
