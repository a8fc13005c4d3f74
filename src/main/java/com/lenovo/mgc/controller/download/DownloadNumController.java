/*
 * Asks the download-center endpoint for the latest resources and decides whether to show a
 * new-downloads indicator. getDownloadNum sends the request with device and app details.
 * onReponseOk compares the returned resource ids with ids saved in DownloadNumPreferences, which
 * must be set through the setter beforehand. While a "refKey" entry is stored, it only records the
 * current ids; otherwise it posts a DownloadNumEvent saying whether any id is new.
 */
package com.lenovo.mgc.controller.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.mgcdownload.DownloadNumEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.utils.DownloadNumPreferences;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.lenovo.mgc.utils.ResourceListFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadNumController extends HandleResposeHttpController {
	@Inject
	private Context context;
	/**
	 * May be null; onReponseOk then compares against an empty map, so any non-empty response
	 * reports new downloads.
	 */
	private DownloadNumPreferences downloadNumPreferences;

	public void getDownloadNum() {

		RequestParams mParams = new RequestParams();
		String action = "/legc3/download/getDownloadCenter";
		// minId and maxId of -1 with mode "refresh" and maxSize 10 request the newest page of at
		// most ten entries.
		mParams.put("minId", "-1");
		mParams.put("maxId", "-1");
		mParams.put("mode", "refresh");
		mParams.put("maxSize", "10");
		mParams.put("sdkInt", "" + Build.VERSION.SDK_INT);
		mParams.put("model", Build.MODEL);
		mParams.put("incremental", Build.VERSION.INCREMENTAL);
		mParams.put("mSessionId",
				LegcContextProxy.getLegcContext(context).getSessionId());
		// Sent as "0" when the app's own package info cannot be read.
		String legcVersionCode = "0";

		try {
			legcVersionCode = "" + PackageInfoUtils
					.getAppInfo(context, context.getPackageName())
					.getVersionCode();
		} catch (PackageManager.NameNotFoundException e) {

		}
		mParams.put("legcVersionCode", legcVersionCode);

		doGet(0, action, mParams);
	}

	@Override
	public void onReponseOk(String action, long seqNo,
			PDataResponse pDataResponse) {
		// Starts empty and is replaced by the stored map only when preferences exist and return
		// one, so later lookups never meet a null map.
		Map<String, String> map = new HashMap<String, String>();
		if (downloadNumPreferences != null) {
			if (downloadNumPreferences.getPreferneces() == null) {
				map = new HashMap<String, String>();
			} else {
				map = downloadNumPreferences.getPreferneces();
			}
		}

		// 完成对服务器返回的数据进行逻辑处理接口.
		boolean showdownloadCount = false;
		List<IData> list = pDataResponse.getData();
		List<McDownloadInfo> mList = ResourceListFilter.getResources(context,
				list);
		boolean hasRefKey = false;

		if (map.get("refKey") != null) {
			hasRefKey = true;
		}
		// With "refKey" present, the stored ids are rewritten from this response and no event is
		// posted.
		if (hasRefKey) {
			// 有refKey时只更新本地记录的资源id，不发送事件
			Map<String, String> mapTemp = new HashMap<String, String>();
			for (McDownloadInfo temp : mList) {
				String id = temp.getResourceId() + "";
				// The id serves as both key and value, so later checks only test whether the key
				// exists.
				mapTemp.put(id, id);
			}
			if (downloadNumPreferences != null) {
				downloadNumPreferences.set(mapTemp);
			}
		} else {
			// Example: stored ids {"5","7"} and response ids 5 and 9 give true as soon as 9 is not
			// found; if every id was stored, the result stays false.
			for (McDownloadInfo temp : mList) {
				String id = temp.getResourceId() + "";
				if (map.get(id) == null) {
					showdownloadCount = true;
					break;
				}
			}

			DownloadNumEvent downloadEvent = new DownloadNumEvent();
			downloadEvent.setShowdownloadCount(showdownloadCount);
			// Posted on every response without "refKey", so listeners also learn when the
			// indicator should be hidden.
			currEventManager.post(downloadEvent);

		}

	}

	public void setDownloadNumPreferences(
			DownloadNumPreferences downloadNumPreferences) {
		this.downloadNumPreferences = downloadNumPreferences;
	}

}
