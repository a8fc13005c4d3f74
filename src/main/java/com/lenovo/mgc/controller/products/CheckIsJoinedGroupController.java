/*
 * Asks the server whether the current session's user has joined a group and reports the answer as
 * a CheckJoinedGroupEvent. isJoinedGroup sends the request through the inherited doGet, and the
 * inherited response handling then calls onReponseOk with the parsed reply.
 */
package com.lenovo.mgc.controller.products;

import android.content.Context;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.products.CheckJoinedGroupEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;

public class CheckIsJoinedGroupController extends HandleResposeHttpController {
	
	@Inject
	private Context context;
	
	public void isJoinedGroup(long groupId)
	{
		RequestParams mParams = new RequestParams();
		mParams.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		mParams.put("groupId", groupId + "");

		doGet(0,"/legc3/group/isJoinedGroup", mParams);
	}

	@Override
	public void onReponseOk(String protocol, long tag, PDataResponse response) {
		if ("/legc3/group/isJoinedGroup" == protocol) {
			
			// Status 200 reports joined and 201 reports not joined; any other status code posts no
			// event, so listeners get no answer.
			if (response.getStatusCode() == 200) {
				CheckJoinedGroupEvent isJoinedEvent = new CheckJoinedGroupEvent();
				isJoinedEvent.setIsJoined(true);
				post(isJoinedEvent);

			}else if(response.getStatusCode() == 201){
				CheckJoinedGroupEvent isJoinedEvent = new CheckJoinedGroupEvent();
				isJoinedEvent.setIsJoined(false);
				post(isJoinedEvent);
			}
		}
	}
}
