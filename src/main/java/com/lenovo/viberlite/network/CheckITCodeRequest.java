/*
 * Request worker that sends an itcode as a query parameter to a permission-check URL, keeping a
 * listener for the answer.
 */
package com.lenovo.viberlite.network;

import android.content.Context;

public class CheckITCodeRequest extends BaseQueryWorker {

	public CheckITCodeRequest(Context context) {
		super(context);
	}

	private static final String CHECK_ITCODE_URL = null;

	private OnCheckITCodeListener mListener;

	public void requestCheck(String itcode,
			OnCheckITCodeListener listener) {
		mListener = listener;
		WebServiceParams param = new WebServiceParams();
		// The query is joined by plain concatenation with no URL encoding, e.g. itcode "abc"
		// appends "?itcode=abc".
		param.setUrl(CHECK_ITCODE_URL + "?itcode=" + itcode);
		execute(param);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

    public interface OnCheckITCodeListener {
        /**
         * Callback carrying whether the itcode has permission.
         */
        void onCheckITCodeRequestResponse(boolean hasPermission);
    }

}
