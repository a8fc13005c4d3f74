// Stand-in for the Tencent QQ SDK's UserInfo: the QQ profile request, which can't be had here (no
// network). getUserInfo answers at once: for a signed-in token a JSONObject with ret 0, nickname,
// gender and figureurl_qq_2 (from Tencent.signedIn*), otherwise onError.
package com.tencent.connect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

	private final QQToken qqToken;

	public UserInfo(Context context, QQToken qqToken) {
		this.qqToken = qqToken;
	}

	public void getUserInfo(IUiListener listener) {
		if (listener == null) {
			return;
		}
		if (qqToken == null || !qqToken.isSessionValid()) {
			listener.onError(new UiError(-1, "not signed in", null));
			return;
		}
		// Built at once from the Tencent.signedIn fields, where the SDK requests the profile over
		// the network.
		try {
			JSONObject user = new JSONObject();
			user.put("ret", 0);
			user.put("nickname", Tencent.signedInNickname);
			user.put("gender", Tencent.signedInGender);
			user.put("figureurl_qq_2", Tencent.signedInFigureUrl);
			listener.onComplete(user);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
