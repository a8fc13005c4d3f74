/*
 * Adapts loopj's callbacks to the older two-method style. The byte-array success is decoded into
 * text with the handler's charset and handed to onSuccess(int, String). Both loopj failure paths
 * and a decode failure end in onFailure(Throwable). Subclasses override only the two simple
 * methods.
 */
package com.lenovo.mgc.framework.http;

import android.os.Looper;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * The older controllers' response handler: the reply as text in onSuccess(int, String), any
 * failure in onFailure(Throwable), over loopj's handler. One made on a thread without a looper (a
 * timer's) is called back on the request's thread, as the older client did.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	public AsyncHttpResponseHandler() {
		// True when this thread has no looper, which makes loopj call back on the thread running
		// the request.
		super(Looper.myLooper() == null);
	}

	/**
	 * Empty by default; subclasses override this one to receive the decoded body.
	 */
	public void onSuccess(int statusCode, String content) {
	}

	/**
	 * Empty by default; both HTTP failures and charset errors arrive here.
	 */
	public void onFailure(Throwable error) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// An empty reply body reaches onSuccess as null content, not as an empty string.
		String content = null;
		if (responseBody != null) {
			try {
				content = new String(responseBody, getCharset());
			} catch (UnsupportedEncodingException e) {
				// A charset that cannot be decoded is reported as a failure, and onSuccess is
				// skipped.
				onFailure(e);
				return;
			}
		}
		onSuccess(statusCode, content);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// The status code, headers and body of the failed reply are dropped; only the error is
		// passed on.
		onFailure(error);
	}
}
