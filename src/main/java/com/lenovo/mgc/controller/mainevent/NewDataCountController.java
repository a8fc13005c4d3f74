package com.lenovo.mgc.controller.mainevent;

import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.events.mainevent.AutoRefreshEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.lenovo.mgc.ui.main.MainContent;

import java.util.Map;

/**
 * Asks the server how many new items exist. When the count is positive, it posts an
 * AutoRefreshEvent carrying the request's protocol and tag, addressed to MainContent by class
 * name.
 */
public class NewDataCountController extends HandleResposeHttpController {

	@Override
	public void onReponseOk(String protocol, long tag, PDataResponse response) {
		try {
			Long count = response.getNewDataCount();
			// A count of zero posts nothing. So does a null count, which throws on unboxing and is
			// caught below.
			if(count>0){
				AutoRefreshEvent ev = new AutoRefreshEvent(protocol, tag);
				ev.setClassName(MainContent.class.getName());
				currEventManager.post(ev);
			}
		}catch(Exception e) {
			
		}
	}
	
	public void getNewDataCount(Map<String, String> params, String protocol, long tag) {
		RequestParams mParams = new RequestParams(params);
		doGet(tag, protocol, mParams);
	}

}
