// Stand-in for the Tencent QQ SDK's QQToken: the app id and, after a sign-in, the QQ user's openid
// and access token. Tencent hands it to QQShare and UserInfo.
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken, String openId) {
		this.accessToken = accessToken;
		this.openId = openId;
	}

	public boolean isSessionValid() {
		// Checks no expiry here, unlike the SDK's token.
		return accessToken != null && openId != null;
	}
}
