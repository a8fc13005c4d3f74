/*
 * Submits an edited user profile, with an optional new avatar image, and reports completion with a
 * SubmitFinishEvent addressed to EditUserInfoContent. saveUserInfo serializes the profile to JSON
 * and passes it to doSubmit together with the form parameters and the file. onReponseOk attaches
 * the first returned data item to the event when there is one.
 */
package com.lenovo.mgc.controller.personalcenter;

import android.content.Context;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.user.PUserProfile;
import com.lenovo.mgc.events.personalcenter.SubmitFinishEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.lenovo.mgc.ui.personalcenter.EditUserInfoContent;

import java.io.File;
import java.util.List;
import java.util.Map;

public class EditUserInfoController extends HandleResposeHttpController{

	@Override
	public void onReponseOk(String protocol, long tag,
			final PDataResponse response) {
		try {
			if ("/legc3/timeline/editUserProfile".equals(protocol)
					|| "/legc3/timeline/editUserProfile".equals(protocol)) {
				SubmitFinishEvent submitFinishEvent = new SubmitFinishEvent(EditUserInfoContent.class);
				List<IData> datas = response.getData();
				if (null != datas && datas.size() > 0) {
					IData data = datas.get(0);
					submitFinishEvent.setResultData(data);
				}
				currEventManager.post(submitFinishEvent);
			}
		} catch (Exception e) {
			// Failures still post an event, just with no result data attached.
			currEventManager.post(new SubmitFinishEvent(EditUserInfoContent.class));
		}
	}
	
	public void saveUserInfo(String destUrl, Map<String, String> paramsMap,PUserProfile userProfile,File newAvatar) {
		RequestParams params = new RequestParams(paramsMap);
		String journalBody = DataHelper.toJson(userProfile);
		// files stays null when no new avatar is given, so only the parameters and the JSON body
		// are submitted.
		File[] files =  null;
		if(newAvatar!=null){
			files = new File[]{newAvatar};
		}
		this.doSubmit(0, destUrl, params, null,
				new String[] { journalBody }, files, null);
	}

	

	@Inject
	private Context context;
}
