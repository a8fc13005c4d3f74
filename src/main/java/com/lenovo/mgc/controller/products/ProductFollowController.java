/*
 * Joins or leaves a group on the server for the current session and announces success through
 * events. Both request methods pass the group id as the request tag. onReponseOk hands that tag
 * back inside a FollowProductSuccessEvent or an UnfollowProductSuccessEvent, so listeners learn
 * which group changed. The endpoint of the reply decides which event is posted.
 */
package com.lenovo.mgc.controller.products;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.products.FollowProductSuccessEvent;
import com.lenovo.mgc.events.products.UnfollowProductSuccessEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.umeng.analytics.MobclickAgent;

public class ProductFollowController extends HandleResposeHttpController {

	@Inject
	private Context context;

	public void followProduct(long groupId) {

		RequestParams mParams = new RequestParams();
		mParams.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		// Falls back to "0" when the package lookup throws NameNotFoundException, so the request
		// is still sent.
		String legcVersionCode="0";  
		try {  
			legcVersionCode=""+PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();  
		} catch (PackageManager.NameNotFoundException e) {  

		}  
		mParams.put("groupId", groupId + "");
		mParams.put("legcVersionCode", legcVersionCode);
		doGet(groupId, "/legc3/group/joinGroup", mParams);

		

		// The "follow_product" analytics event is recorded on every followProduct call, whatever
		// the server later answers.
		MobclickAgent.onEvent(context, "follow_product");
	}
	
	public void unfollowProduct(long groupId) {

		RequestParams mParams = new RequestParams();
		mParams.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		String legcVersionCode="0";  
		try {  
			legcVersionCode=""+PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();  
		} catch (PackageManager.NameNotFoundException e) {  

		}  
		mParams.put("groupId", groupId + "");
		mParams.put("legcVersionCode", legcVersionCode);
		// Leaving a group records no analytics event, unlike followProduct.
		doGet(groupId, "/legc3/group/leaveGroup", mParams);
	}

	@Override
	public void onReponseOk(String protocol, long tag, PDataResponse response) {
		if ("/legc3/group/joinGroup".equals(protocol)) {

			// Here tag is the group id that followProduct passed to doGet.
			post(new FollowProductSuccessEvent(tag));
			
		} else if("/legc3/group/leaveGroup".equals(protocol)) {
			post(new UnfollowProductSuccessEvent(tag));
		}
	}
}
