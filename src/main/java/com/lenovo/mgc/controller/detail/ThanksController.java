/*
 * Sends a request with a caller-supplied action and parameter map; a successful response triggers
 * no further handling in this class.
 */
package com.lenovo.mgc.controller.detail;

import android.content.Context;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;

import java.util.Map;

public class ThanksController extends HandleResposeHttpController {
	@Inject
	private Context context;
	@Override
	public void onReponseOk(String action, long seqNo,
			PDataResponse pDataResponse) {

	}
	
	public void thanksRequest(String action, Map<String , String> params){
		RequestParams rParams = new RequestParams(params);
		// Submitted with request id 0 and null optional arguments, like the other parameter-map
		// controllers.
		doSubmit(0, action, rParams, null, null, null, null);
		
	}

}
