/*
 * Fetches the list of past versions for one package from the history-list service and reports it
 * to a listener. requesUpAppList stores the package and listener in fields, builds the form
 * parameters and calls execute. The inherited doInBackground then performs the request off the
 * main thread, and onPostExecute parses the JSON back on the main thread. The listener gets either
 * false with a localized error text, or true with the converted list. Since an AsyncTask may be
 * executed only once, each instance serves a single request.
 */
package com.lenovo.viberlite.historyversion;

import android.content.Context;

import com.lenovo.viberlite.UpDownloadMainClass;
import com.lenovo.viberlite.db.ClassCast;
import com.lenovo.viberlite.network.BaseQueryWorker;
import com.lenovo.viberlite.network.JSONHelper;
import com.lenovo.viberlite.network.LenovoSupportServiceConfig;
import com.lenovo.viberlite.network.ServerAppInfo;
import com.lenovo.viberlite.network.ServerAppInfoList;
import com.lenovo.viberlite.network.ServerAppInfoListHistoryVersion;
import com.lenovo.viberlite.network.WebServiceParams;
import com.lenovo.viberlite.utils.LogUtil;
import com.lenovo.viberlite.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UpRequestHistoryList extends BaseQueryWorker {
	private UpDownloadMainClass.OnRequestHistoryList mListener;
	private String mPkgName;

	public UpRequestHistoryList(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * getParam reads mPkgName, so the field has to be assigned before the parameters are built.
	 */
	public void requesUpAppList(UpDownloadMainClass.OnRequestHistoryList listen,String session, String pkgName) {
		mPkgName = pkgName;
		mListener = listen;
		WebServiceParams webParams = new WebServiceParams();
		webParams.setUrl(LenovoSupportServiceConfig.GET_HISTORY_LIST_URL);
		webParams.setParams(getParam());
		execute(webParams);
	}

	
	private List<BasicNameValuePair> getParam(){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sessionKey", "SESSION_KEY_PLACEHOLDER"));
		params.add(new BasicNameValuePair("pkg", mPkgName));
		params.add(new BasicNameValuePair("flag","w"));
		return params;
	}

	/**
	 * Runs on the UI thread with the body from doInBackground. A null or empty body is a
	 * connection error, and a parsed reply without apkList is a data error. Any exception thrown
	 * while parsing or copying becomes the generic error and is logged.
	 */
	@Override
	protected void onPostExecute(String jsonData) {
		String errorInfo = "";
		boolean result = true;

		ServerAppInfoList responceApk = null;

		try {
			if (jsonData == null || jsonData.isEmpty()) {
				errorInfo = mContext.getString(ResourceUtil.getStringIDByName(mContext, "vl_request_connect_error_rmote"));
				result = false;
			} else {
				ServerAppInfoListHistoryVersion historyVersionData = JSONHelper.parseObject(jsonData, ServerAppInfoListHistoryVersion.class);
				responceApk = new ServerAppInfoList();
				// When the JSON has no data object, historyVersionData.data is null and this line
				// throws a NullPointerException, which the catch below turns into the generic
				// error.
				responceApk.apkList = historyVersionData.data.apkList;
				responceApk.preUrl = historyVersionData.data.preUrl;
				// A present but empty list still counts as success; only a missing list is
				// reported as bad data.
				if (responceApk.apkList != null) {	
						result = true;
				} else {
					result = false;
					errorInfo = mContext.getString(ResourceUtil.getStringIDByName(mContext, "vl_request_connect_error_data"));
				}
			}

		} catch (Exception er) {
			result = false;
			errorInfo = mContext.getString(ResourceUtil.getStringIDByName(mContext, "vl_request_error_other"));
			LogUtil.error(this.getClass(), "jsonAnalysis error", er);
		}

		// On success errorInfo is still passed, and it is the empty string set at the top.
		if (!result) {
			if (mListener != null) {
				mListener.onResult(false, null, errorInfo);
			}
			return;
		} else {
			if (mListener != null) {
				mListener.onResult(true,ClassCast.ServerAppInfo2HistoryVersionInfo(responceApk), errorInfo);
			}
		}
	}
	
	
	/**
	 * Builds each entry's download url as preUrl + saveName, e.g. "base/" and "a.apk" give
	 * "base/a.apk". The entries are changed in place rather than copied, and null entries are
	 * dropped. A null preUrl gives the text "null" in front of the name, by Java string
	 * concatenation.
	 */
	private ArrayList<ServerAppInfo> getList(ServerAppInfoList responceApk){
		String preUrl = responceApk.preUrl;
		ArrayList<ServerAppInfo> list = new ArrayList<ServerAppInfo>();
		for (ServerAppInfo info : responceApk.apkList) {
			if(info!=null){
				// temp is the same object as info, so the url is written onto the list element
				// itself.
				ServerAppInfo temp = info;
				temp.url=preUrl+info.saveName;
				list.add(temp);
			}
		}
		return list;
	}
}
