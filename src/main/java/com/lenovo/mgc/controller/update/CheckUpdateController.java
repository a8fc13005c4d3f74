/*
 * Asks the server whether a newer build of the running app exists and broadcasts the answer as an
 * event. checkUpdate sends a GET carrying the session id and the installed version code, and the
 * base controller later hands the reply to onReponseOk. That handler matches the request path,
 * takes the first data item and posts it only when it is an update result.
 */
package com.lenovo.mgc.controller.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.resource.PUpdateResult;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.update.CheckUpdateEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.util.List;

/**
 * 检查更新。
 */
public class CheckUpdateController extends HandleResposeHttpController {

	@Inject
	private Context context;

	
	public void checkUpdate() {
		RequestParams mParams = new RequestParams();
		mParams.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		// Starts at "0" so the request still goes out with a version code when the package lookup
		// throws.
		String legcVersionCode = "0";
		try {
			legcVersionCode = "" + PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();
		} catch (PackageManager.NameNotFoundException e) {}
		mParams.put("legcVersionCode", legcVersionCode);
		// The path here must stay identical to the one compared in onReponseOk, or the reply is
		// never turned into an event.
		doGet(0L, "/legc3/checkupdate", mParams);
	}

	@Override
	public void onReponseOk(String path, long reqId, PDataResponse dataResponse) {
		// Replies for other paths fall through untouched.
		if ("/legc3/checkupdate".equals(path)) {
			List<IData> dataList = dataResponse.getData();
			// An empty or null data list, or a first item of another type, ends the handling
			// silently with no event posted.
			if (dataList != null && dataList.size() > 0) {
				IData iData = dataList.get(0);
				if (iData instanceof PUpdateResult) {
					// Subscribers receive the update flag and the whole result object, so they can
					// read its details without another request.
					post(new CheckUpdateEvent(true, ((PUpdateResult)iData).isHaveUpdate(), "检查升级完成", (PUpdateResult)iData));
					Log.d("EditorController::submit success");
				}
			}
		}
	} 
}
