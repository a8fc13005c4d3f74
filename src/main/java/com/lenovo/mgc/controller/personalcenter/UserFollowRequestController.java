/*
 * Sends follow and unfollow requests and posts a UserFollowSuccessRequestEvent with the tag, the
 * response data and a status code chosen by the caller. userFollowRequest stores the status in a
 * field, sends the GET and logs a follow_user analytics event. onReponseOk then reads that field
 * back.
 */
package com.lenovo.mgc.controller.personalcenter;

import android.content.Context;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.personalcenter.UserFollowSuccessRequestEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;


public class UserFollowRequestController extends HandleResposeHttpController{
	
	
	@Override
	public void onReponseOk(String protocol, long tag, final PDataResponse response) {		
		try {
			if("/legc3/timeline/userFollow".equals(protocol)
					|| "/legc3/timeline/unUserfollow".equals(protocol)){

				currEventManager.post(new UserFollowSuccessRequestEvent(tag, response.getData(),status));
			}
		}catch(Exception e) {
			// A failure while handling posts the same event contents as success.
			currEventManager.post(new UserFollowSuccessRequestEvent(tag, response.getData(),status));
		}
	}

	public static int CARD_RELATIONCONTENT_STATUS = 1;
	public static int PERSONAL_CENTERS_TATUS = 2;
	public static int SEARCH_TATUS = 3;
	/**
	 * Holds only the latest caller's status. If two requests overlap, both responses carry the
	 * second one's value.
	 */
	private int status;

	public void userFollowRequest(Map<String, String> paramsMap,String url, long tag,int StatusType) {
		RequestParams mParams = new RequestParams(paramsMap);
		this.status = StatusType;
		this.doGet(tag, url, mParams);
		// The analytics event is logged on every call, whether the URL is a follow or an unfollow.
		MobclickAgent.onEvent(context, "follow_user");
	}

	@Inject
	private Context context;
	
	@Override
	public void setCurrEventManager(CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
	}

	private CurrEventManager currEventManager;
}
