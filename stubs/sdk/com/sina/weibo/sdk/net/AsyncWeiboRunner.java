// Stand-in for the Weibo SDK's AsyncWeiboRunner: Weibo open-API requests, which can't be had here
// (no network). The last request is kept in lastUrl / lastParams / lastMethod and answered at once
// on the caller's thread with a JSON object {"id": n, "text": status parameter}.
package com.sina.weibo.sdk.net;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

	public static volatile String lastUrl;
	public static volatile WeiboParameters lastParams;
	public static volatile String lastMethod;

	private static final AtomicLong nextId = new AtomicLong(1);

	private AsyncWeiboRunner() {
	}

	public static void request(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		lastUrl = url;
		lastParams = params;
		lastMethod = httpMethod;
		if (listener == null) {
			return;
		}
		// Answered on the caller's thread with a made-up reply, where the SDK sends the HTTP
		// request in the background.
		try {
			JSONObject response = new JSONObject();
			response.put("id", nextId.getAndIncrement());
			String status = params == null ? null : params.get("status");
			response.put("text", status == null ? "" : status);
			listener.onComplete(response.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
