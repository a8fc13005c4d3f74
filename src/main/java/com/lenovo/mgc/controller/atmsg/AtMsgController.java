/*
 * Turns a server response into an AtMsgEvent carrying its data list, and sends requests built from
 * a caller-supplied parameter map. findFollowInfo submits the request; the base class later calls
 * onReponseOk, which posts exactly one event either way, so subscribers can check the success
 * status instead of waiting for a second event.
 */
package com.lenovo.mgc.controller.atmsg;

import android.content.Context;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.events.atmsg.AtMsgEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.lenovo.mgc.ui.atmsg.AtMsgContent;

import java.util.List;
import java.util.Map;

public class AtMsgController extends
		HandleResposeHttpController {

	@Inject
	private Context context;

	@Override
	public void onReponseOk(String action, long seqNo,
			PDataResponse pDataResponse) {

		//完成对服务器返回的数据进行逻辑处理接口.
		AtMsgEvent vWinEvent = new AtMsgEvent(AtMsgContent.class.getName());
		try {
			List<IData> list = pDataResponse.getData();
			vWinEvent.setDatas(list);
			currEventManager.post(vWinEvent);
		} catch (Exception e) {
			// Any failure while reading or posting the data still ends in one posted event, marked
			// as failed.
			vWinEvent.setSuccessStatus(false);
			currEventManager.post(vWinEvent);
		}
	
	}

	public void findFollowInfo(String action, Map<String , String> params){
		RequestParams rParams = new RequestParams(params);
		// Request id 0 and all-null optional arguments; only the action and parameters vary per
		// call.
		doSubmit(0, action, rParams, null, null, null, null);
		
	}


	
}
