/*
 * Fetches the download-center resource list in a single request and hands the outcome to one
 * registered ResponseHandler. getResourceList sends fixed paging values, device build details, the
 * session id and this app's version code. Each failure callback from HttpController maps to one
 * ErrType, and a non-null data list on success goes to onSuccess. With no handler set, results and
 * errors are dropped.
 */
package com.lenovo.mgc.controller.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HttpController;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.util.List;

public class ResourceListController extends HttpController {
	
	@Inject
	private Context context;
	
	/**
	 * One value per failure callback below: local, network, server and deserialization errors.
	 */
	public static enum ErrType {localErr, NetworkErr, ServerErr , DataErr};
	
	public interface ResponseHandler {
		void onSuccess(List<IData> datas);
		void onException(ErrType errType); 
	}
	
	private ResponseHandler responseHandler;
	
	private String tag = "ResourceList";
	
	/**
	 * The handler is read when a callback runs, so it must be set by then; a later call replaces
	 * it.
	 */
	public void setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}
	
	public void getResourceList() {
		
		RequestParams mParams = new RequestParams();

		// Fixed paging values; this class never requests another page.
		mParams.put("minId", "-1");
		mParams.put("maxId", "-1");
		mParams.put("mode", "refresh");
		mParams.put("maxSize", "" + 10);
		mParams.put("sdkInt", "" + Build.VERSION.SDK_INT);
		mParams.put("model", Build.MODEL);
		mParams.put("incremental", Build.VERSION.INCREMENTAL);
		
		mParams.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());

		int versionCode;
		try {
			versionCode = PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = 0;
		}
		mParams.put("legcVersionCode", "" + versionCode);
		// Sends tag 0; the callbacks below ignore the tag they receive.
		doGet(0, "/legc3/download/getDownloadCenter", mParams);
	}
	
	@Override
	protected void onLocalException(String protocol, long tag, Throwable e) {
		if(responseHandler != null) {
			responseHandler.onException(ErrType.localErr);
		}
	}

	@Override
	protected void onNetworkException(String protocol, long tag, Throwable e) {
		if(responseHandler != null) {
			responseHandler.onException(ErrType.NetworkErr);
		}
	}

	@Override
	protected void onServerException(String protocol, long tag, int code, String content) {
		if(responseHandler != null) {
			responseHandler.onException(ErrType.ServerErr);
		}
	}

	@Override
	protected void onDataDeserializeException(String protocol, long tag, String discription, String content) {
		if(responseHandler != null) {
			responseHandler.onException(ErrType.DataErr);
		}
		// Logged after the handler call, with the raw response content.
		Log.d("DataDeserializeException " + content);
	}

	@Override
	protected void onSuccess(String protocol, long tag, PDataResponse response) {
		List<IData> datas = response.getData();
		if(responseHandler != null) {
			// A null data list calls neither onSuccess nor onException, so the handler hears
			// nothing.
			if(datas != null) {
				responseHandler.onSuccess(datas);
			}
		}
	}
}
