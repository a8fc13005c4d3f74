/*
 * Asks the server for the notification count and broadcasts it as a NotifyNumEvent. getNotifyNum
 * sends a GET with the session id and the app version code. The inherited response handling then
 * calls onReponseOk, which checks the protocol path, reads the first data item as a string, parses
 * it and posts the number.
 */
package com.lenovo.mgc.controller.notification;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.PStringObject;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.mainevent.NotifyNumEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.util.List;

public class NotifyNumController extends HandleResposeHttpController {

	@Inject
	private Context context;
	
	public NotifyNumController() {
		super();
	}

	/**
	 * If the package lookup throws, the version code stays "0" and the request is still sent.
	 */
	public void getNotifyNum() {
		RequestParams mParams = new RequestParams();
		mParams.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		String versionCode = "0";
		try {
			versionCode = "" + PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();
		} catch (PackageManager.NameNotFoundException e) {}
		mParams.put("legcVersionCode", versionCode);
		this.doGet(0, "/legc3/notification/getNotifyMessageNum", mParams);
	}
	
	@Override
	public void onReponseOk(final String protocol, long tag, PDataResponse response) {
		// Responses for other paths are ignored. Empty data, a first item that is not a
		// PStringObject, or a non-numeric string all post nothing, because the parse failure is
		// caught.
		if ("/legc3/notification/getNotifyMessageNum".equals(protocol)) {
			List<IData> dataArray = response.getData();
			if (dataArray != null && dataArray.size() > 0) {
				IData data = dataArray.get(0);
				if (data instanceof PStringObject) {
					String strNum = ((PStringObject)data).getStr();
					try {
						int iNum = Integer.parseInt(strNum);
						NotifyNumEvent notifyNumEvent = new NotifyNumEvent(iNum);
						post(notifyNumEvent);
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
