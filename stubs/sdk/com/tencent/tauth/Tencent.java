// Stand-in for the Tencent QQ SDK's Tencent class: QQ sign-in and sharing, which can't be had here
// (no QQ app, no network). login signs in at once the QQ user a test sets in signedInOpenId /
// signedInNickname / signedInGender / signedInFigureUrl and hands the listener a JSONObject with
// openid, access_token and expires_in; with signedInOpenId null the sign-in is cancelled. Every
// share (QQShare, QzoneShare, shareToQzone) keeps its Bundle in lastShareParams and its kind
// ("qq" or "qzone") in lastShareTarget, then reports success with a JSONObject {"ret": 0}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	public static volatile String signedInOpenId = "0123456789ABCDEF0123456789ABCDEF";
	public static volatile String signedInNickname = "qq_user";
	public static volatile String signedInGender = "男";
	public static volatile String signedInFigureUrl = "";

	public static volatile Bundle lastShareParams;
	public static volatile String lastShareTarget;

	private final QQToken qqToken;

	private Tencent(String appId) {
		this.qqToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return qqToken;
	}

	public boolean isSessionValid() {
		return qqToken.isSessionValid();
	}

	/**
	 * Signs in at once with no QQ app or web page, where the SDK opens the QQ sign-in and reports
	 * when the user is done.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		String openId = signedInOpenId;
		if (openId == null) {
			if (listener != null) {
				listener.onCancel();
			}
			return 0;
		}
		String accessToken = "qq-token-" + openId;
		qqToken.setAccessToken(accessToken, openId);
		if (listener != null) {
			try {
				JSONObject values = new JSONObject();
				values.put("ret", 0);
				values.put("openid", openId);
				values.put("access_token", accessToken);
				values.put("expires_in", 7776000);
				listener.onComplete(values);
			} catch (JSONException e) {
				listener.onError(new UiError(-1, e.getMessage(), null));
			}
		}
		return 0;
	}

	public void logout(Context context) {
		qqToken.setAccessToken(null, null);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("qzone", params, listener);
	}

	/**
	 * Used by QQShare and QzoneShare too.
	 */
	public static void share(String target, Bundle params, IUiListener listener) {
		// Copied so that later changes to the caller's Bundle leave what a test reads unchanged;
		// the SDK instead passes the share to QQ.
		lastShareParams = params == null ? null : new Bundle(params);
		lastShareTarget = target;
		if (listener == null) {
			return;
		}
		try {
			JSONObject response = new JSONObject();
			response.put("ret", 0);
			listener.onComplete(response);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
