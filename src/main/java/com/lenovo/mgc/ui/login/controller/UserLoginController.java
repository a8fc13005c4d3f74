/*
 * Turns user input or SDK tokens into login requests for four endpoints and posts them through one
 * async HTTP client that shares the caller's listener. Password login chooses the endpoint by user
 * name prefix; Lenovo ID login fetches a service token from the account SDK, hops to a Handler,
 * then posts it; QQ login posts prebuilt info. Local failures skip the network and go straight to
 * the listener's onFailure with status 0, a LoginException and the endpoint path.
 */
package com.lenovo.mgc.ui.login.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.login.PLenovoIdLoginInfo;
import com.lenovo.legc.protocolv3.login.PLoginInfo;
import com.lenovo.legc.protocolv3.login.PQQLoginInfo;
import com.lenovo.lsf.account.PsAuthenServiceL;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.utils.AESCodec;
import com.lenovo.mgc.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class UserLoginController {

	public static String itCodeUrl = "/legc3/login/loginWithItcode";
	public static String mgcUrl = "/legc3/login/login";
	public static String lenovoIdUrl = "/legc3/login/loginWithLenovoId";
	public static String qqLoginUrl = "/legc3/login/loginWithQQ";
	
	private Context context;
	private String lenovoIdRid;
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private DefaultMgcAsyncHttpClient.ResponseListener responseListener;

	public UserLoginController(Context context, DefaultMgcAsyncHttpClient.ResponseListener responseListener) {
		this.context = context;
		this.responseListener = responseListener;
		this.lenovoIdRid = context.getString(R.string.lenovo_id_rid);
		this.asyncHttpClient = new DefaultMgcAsyncHttpClient(context, this.responseListener);
	}

	public void loginSubmit(String username, String password) {
		PLoginInfo loginInfo = new PLoginInfo();
		
		String url = "";
		StringEntity entity = null;
		try {
			loginInfo.setUsername(username);
			// Both prefixes are seven characters, since the Java literal "lenovo\\" holds one
			// backslash, so substring(7) leaves the bare name; e.g. " Lenovo/Abc" becomes "abc",
			// which replaces the raw name set above and is paired with an AES-encrypted password.
			if (username.trim().toLowerCase().startsWith("lenovo\\")
					|| username.trim().toLowerCase().startsWith("lenovo/")) {
				url = itCodeUrl;
				// strip the "lenovo\" or "lenovo/" prefix
				username = username.trim().toLowerCase().substring(7);
				password = AESCodec
						.encrypt(
								password,
								"AES_KEY_PLACEHOLDER");
				loginInfo.setPassword(password);
				loginInfo.setUsername(username);
			} else {
				// Other names are sent as typed, with the password's MD5 digest.
				url = mgcUrl;
				String md5Passwd = MD5Util.getStringMD5(password);
				loginInfo.setPassword(md5Passwd);
			}
			String loginInfoStr = DataHelper.toJson(loginInfo);
			entity = new StringEntity(loginInfoStr);
		} catch (Exception e) {
			if (responseListener != null) {
				LoginException error = new LoginException(e.getMessage(), R.string.loginpwd_error);
				responseListener.onFailure(0, error, url);
			}
			return;
		}

		asyncHttpClient.post(url, entity, false, null);
	}

	public void lenovoIdLogin(final int versionCode) {
		// Built without a Looper, this Handler binds to the calling thread, which must therefore
		// have one; it moves the SDK callback onto that thread, where what 1 means failure and
		// what 2 carries the token.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Object receiveObjectRes = msg.obj;
				switch (msg.what) {
				case 1:
					if (responseListener != null) {
						LoginException error = new LoginException("error", R.string.login_fail);
						responseListener.onFailure(0, error, lenovoIdUrl);
					}
					break;
				case 2:
					PLenovoIdLoginInfo loginInfo = new PLenovoIdLoginInfo();
					StringEntity entity = null;
					loginInfo.setToken(receiveObjectRes.toString());
					loginInfo.setVersionCode(versionCode);
					String loginInfoStr = DataHelper.toJson(loginInfo);
					try {
						entity = new StringEntity(loginInfoStr);
					} catch (UnsupportedEncodingException e) {
						if (responseListener != null) {
							LoginException error = new LoginException("error", R.string.errmsg_local_exception);
							responseListener.onFailure(0, error, lenovoIdUrl);
						}
					}
					// A null entity means the encoding failure was already reported, so nothing is
					// posted.
					if (entity != null)
						asyncHttpClient.post(lenovoIdUrl, entity, false, null);
					break;
				default:
					break;
				}
			};
		};

		Bundle options = new Bundle();
		String userName = PsAuthenServiceL.getUserName(context);
		// With no remembered account, one-key auto login is switched off with a zero timeout.
		if (userName != null) {
			options.putString("username", userName);
		} else {
			options.putBoolean("auto_onekey_login", false);
			options.putLong("auto_onekey_login_time_out", 0l);
			options.putBoolean("auto_onekey_login_handle_by_self", false);
		}
		PsAuthenServiceL.getStData(context, lenovoIdRid,
				new PsAuthenServiceL.OnAuthenListener() {
					@Override
					public void onFinished(boolean success, String st) {
						// A success whose value starts with "USS" is treated as failure; a failure
						// reading "cancel" sends nothing, so the listener is never told of a
						// cancelled login.
						if (success) {
							if (st.startsWith("USS")) {
								handler.sendMessage(handler.obtainMessage(1, st));
							} else {
								handler.sendMessage(handler.obtainMessage(2, st));
							}
						} else {
							if (!"cancel".equals(st)) {
								handler.sendMessage(handler.obtainMessage(1,st));
							}
						}
					}
				}, false, options
		);
	}
	
	/**
	 * QQ登录
	 */
	public void qqLoginSubmit(PQQLoginInfo loginInfo) {
		// A null loginInfo is ignored without any callback; the JSON travels as a UTF-8 multipart
		// part named "json".
		if (loginInfo != null) {
			MultipartEntity entity = new MultipartEntity();
			try {
				String jsonStr = DataHelper.toJson(loginInfo);
				entity.addPart("json", new StringBody(jsonStr,Charset.forName("utf-8")));
			} catch (UnsupportedEncodingException e1) {
				if (responseListener != null) {
					LoginException error = new LoginException("error", R.string.errmsg_local_exception);
					responseListener.onFailure(0, error, qqLoginUrl);
				}
				return;
			}
			asyncHttpClient.post(qqLoginUrl, entity, false, null);
		}
	}
}
