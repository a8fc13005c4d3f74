/*
 * Requests personal influence data. On a successful response to the getPersonalInfulence protocol
 * it posts a bare PersonalInfluenceGetEvent, and the response body itself is never read.
 */
package com.lenovo.mgc.controller.mainevent;

import android.content.Context;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mainevent.PersonalInfluenceGetEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;

import java.util.Map;

public class PersonalInfulenceGetController extends HandleResposeHttpController{

	@Inject
	private Context context;
	
	/**
	 * This class keeps its own event manager, filled by the overriding setter below, and
	 * onReponseOk posts through it. If that setter was never called, the post throws and the catch
	 * discards it.
	 */
	private CurrEventManager currEventManager;
	@Override
	public void onReponseOk(String protocol, long tag, PDataResponse response) {
		try {
			if ("/legc3/index/getPersonalInfulence".equals(protocol)) {
				currEventManager.post(new PersonalInfluenceGetEvent());
			}
		} catch (Exception e) {

		}
	}

	public void getPersonalInfulenceRequest(long tag, Map<String, String> params, String protocol){
		RequestParams mParams = new RequestParams(params);
		doGet(tag, protocol, mParams);
	}
	
	@Override
	public void setCurrEventManager(CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
	}
}
