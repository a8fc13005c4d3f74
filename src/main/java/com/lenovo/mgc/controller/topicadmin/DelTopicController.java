/*
 * Deletes a topic on the server. delTopic sends the caller's parameters unchanged through the
 * inherited doGet, and each call of onReponseOk posts exactly one DelTopicResultEvent built from
 * the reply's first data item.
 */
package com.lenovo.mgc.controller.topicadmin;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.topic.PTopicDelResultStatus;
import com.lenovo.mgc.events.topicadmin.DelTopicResultEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;

import java.util.List;
import java.util.Map;

public class DelTopicController extends HandleResposeHttpController {

	@Override
	public void onReponseOk(String protocol, long tag, PDataResponse response) {
		
		DelTopicResultEvent delTopicResultEvent = new DelTopicResultEvent();
		
		try {
			List<IData>datas=response.getData();
			// Success needs the first item to be a PTopicDelResultStatus, which is attached to the
			// event; an empty list or any other type marks failure.
			if (datas.size() > 0) {
				IData data = datas.get(0);
				if (data instanceof PTopicDelResultStatus) {
					delTopicResultEvent.setSuccessStatus(true);
					delTopicResultEvent.setpTopicDelResultStatus((PTopicDelResultStatus) data);
				}else{
					delTopicResultEvent.setSuccessStatus(false);
				}
			}else{
				delTopicResultEvent.setSuccessStatus(false);
			}
			currEventManager.post(delTopicResultEvent);
		} catch (Exception e) {
			// Any exception, such as a null data list, still posts a failure event, so listeners
			// always get a result for this reply.
			delTopicResultEvent.setSuccessStatus(false);
			currEventManager.post(delTopicResultEvent);
		}
		
	}
	
	public void delTopic(Map<String, String> paramsMap) {

		RequestParams params = new RequestParams(paramsMap);
		doGet(0, "/legc3/index/delTopicByTopicId", params);
	}

}
