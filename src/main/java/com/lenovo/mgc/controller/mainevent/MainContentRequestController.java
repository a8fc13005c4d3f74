/*
 * HTTP response controller whose response callback and newTopicRequest both have empty bodies, so
 * neither call does anything.
 */
package com.lenovo.mgc.controller.mainevent;

import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;

public class MainContentRequestController extends HandleResposeHttpController {

	@Override
	public void onReponseOk(String protocol, long tag, PDataResponse response) {
		
	}
	
	public void newTopicRequest(String protocol, long tag) {
	}
	

}
