// Stand-in for the Weibo SDK's Oauth2AccessToken: a Weibo OAuth 2 token (token, uid and expiry
// time in milliseconds). parseAccessToken reads the Bundle that WeiboAuth hands to onComplete
// (keys "access_token", "uid", "expires_in" in seconds). The setters let a token be stored and
// read back.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_UID = "uid";
	public static final String KEY_EXPIRES_IN = "expires_in";

	private String token = "";
	private String uid = "";
	private long expiresTime = 0;

	public Oauth2AccessToken() {
	}

	/**
	 * Returns null when the bundle is null or holds no token.
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		String token = bundle.getString(KEY_ACCESS_TOKEN);
		if (token == null || token.length() == 0) {
			return null;
		}
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setToken(token);
		String uid = bundle.getString(KEY_UID);
		accessToken.setUid(uid == null ? "" : uid);
		String expiresIn = bundle.getString(KEY_EXPIRES_IN);
		if (expiresIn != null && expiresIn.length() > 0) {
			try {
				accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
			} catch (NumberFormatException e) {
			}
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
