/*
 * Sends certification and upgrade requests as GETs and turns their responses into events. The
 * caller supplies the tag, parameters and URL. onReponseOk checks the response path: certification
 * posts a CertificationSuccessRequestEvent with the tag and the first PMessage, and upgrade posts
 * UpgradeSuccessResponseEvent(true). Every post goes through the event manager field set by
 * setCurrEventManager.
 */
package com.lenovo.mgc.controller.personalcenter;

import android.content.Context;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.chat.PMessage;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.personalcenter.CertificationSuccessRequestEvent;
import com.lenovo.mgc.events.personalcenter.UpgradeSuccessResponseEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;

import java.util.List;
import java.util.Map;

public class CertificationRequestController extends HandleResposeHttpController {



	@Override
	public void onReponseOk(String protocol, long tag, final PDataResponse response) {
		try {
			if ("/legc3/timeline/applyCertification".equals(protocol)) {
				List<IData> datas = response.getData();
				// pMessage stays null when the data list is null or empty, or when its first item
				// is not a PMessage. The event is posted either way.
				PMessage pMessage = null;
				if (null != datas && datas.size() > 0) {
					IData data = datas.get(0);
					if (data instanceof PMessage) {
						pMessage = (PMessage) data;
					}
				}
				currEventManager.post(new CertificationSuccessRequestEvent(
						tag, pMessage));
			}else if ("/legc3/timeline/applyupgrade".equals(protocol)){
				currEventManager.post(new UpgradeSuccessResponseEvent(true));
			}

		} catch (Exception e) {
			// An exception while handling is reported as failure: false for the upgrade path,
			// otherwise a certification event with a null message.
			if ("/legc3/timeline/applyupgrade".equals(protocol)){
				currEventManager.post(new UpgradeSuccessResponseEvent(false));
			}else {
				currEventManager.post(new CertificationSuccessRequestEvent(
						tag, null));
			}
		}
	}

	/**
	 * The tag is handed to doGet, and onReponseOk copies the tag it receives into the
	 * certification event.
	 */
	public void certificationRequest(long tag, Map<String, String> paramsMap,
			String url) {
		RequestParams mParams = new RequestParams(paramsMap);
		this.doGet(tag, url, mParams);
	}

	public void applyupgradeRequest(long tag, Map<String, String> paramsMap,
										  String url) {
		RequestParams mParams = new RequestParams(paramsMap);
		this.doGet(tag, url, mParams);
	}
	@Inject
	private Context context;
	
	@Override
	public void setCurrEventManager(CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
	}

	private CurrEventManager currEventManager;
}
