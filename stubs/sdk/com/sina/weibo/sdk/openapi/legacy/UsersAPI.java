// Stand-in for the Weibo SDK's UsersAPI: the Weibo user profile request, which can't be had here
// (no network). show answers at once on the caller's thread with {"id": uid, "screen_name": ...},
// the name being WeiboAuth.signedInScreenName.
package com.sina.weibo.sdk.openapi.legacy;

import org.json.JSONException;
import org.json.JSONObject;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	private final Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(long uid, RequestListener listener) {
		if (listener == null) {
			return;
		}
		if (accessToken == null || !accessToken.isSessionValid()) {
			listener.onError(new WeiboException("invalid access token"));
			return;
		}
		// Built from WeiboAuth.signedInScreenName here, where the SDK fetches the profile from the
		// Weibo server.
		try {
			JSONObject user = new JSONObject();
			user.put("id", uid);
			String screenName = WeiboAuth.signedInScreenName;
			user.put("screen_name", screenName == null ? "" : screenName);
			listener.onComplete(user.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
