// Stand-in for the Weibo SDK's WeiboAuth: Weibo sign-in, which can't be had here (no web page, no
// network). anthorize signs in the Weibo user a test sets in signedInUid / signedInScreenName at
// once and hands the listener the token Bundle; with signedInUid null the sign-in is cancelled.
// The AuthInfo of the last sign-in is kept in lastAuthInfo.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class WeiboAuth {

	public static final long EXPIRES_IN_SECONDS = 86400L;

	public static volatile String signedInUid = "1000000001";
	public static volatile String signedInScreenName = "weibo_user";
	public static volatile AuthInfo lastAuthInfo;

	private final AuthInfo authInfo;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this(context, new AuthInfo(context, appKey, redirectUrl, scope));
	}

	public WeiboAuth(Context context, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	/**
	 * Finishes at once with no page shown, where the SDK opens a web sign-in dialog and reports
	 * when the user is done.
	 */
	public void anthorize(WeiboAuthListener listener) {
		lastAuthInfo = authInfo;
		if (listener == null) {
			return;
		}
		String uid = signedInUid;
		if (uid == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString(Oauth2AccessToken.KEY_UID, uid);
		values.putString(Oauth2AccessToken.KEY_ACCESS_TOKEN, "weibo-token-" + uid);
		values.putString(Oauth2AccessToken.KEY_EXPIRES_IN, String.valueOf(EXPIRES_IN_SECONDS));
		listener.onComplete(values);
	}

	public static class AuthInfo {

		private final String appKey;
		private final String redirectUrl;
		private final String scope;

		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
			this.appKey = appKey;
			this.redirectUrl = redirectUrl;
			this.scope = scope;
		}

		public String getAppKey() {
			return appKey;
		}

		public String getRedirectUrl() {
			return redirectUrl;
		}

		public String getScope() {
			return scope;
		}
	}
}
