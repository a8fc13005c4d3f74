/*
 * Base AsyncTask for the request classes. Subclasses fill WebServiceParams, call execute, and
 * handle the returned body string in onPostExecute on the UI thread.
 */
package com.lenovo.viberlite.network;

import android.content.Context;
import android.os.AsyncTask;

public class BaseQueryWorker extends AsyncTask<WebServiceParams, Void, String> {
	protected Context mContext;

	public BaseQueryWorker(Context context) {
		mContext = context;
	}

	/**
	 * Sends the request described by the first parameter and returns the response body.
	 * @param parms request parameters
	 * @return String response data, or null
	 */
	protected String doInBackground(WebServiceParams... parms) {
		// Only the first parameter is used; a null one skips the request and the result is null.
		String jsonData = null;
		if (parms[0] != null) {
			jsonData = NetConnection.Instance().getData(parms[0]);
		}
		return jsonData;
	}
}
