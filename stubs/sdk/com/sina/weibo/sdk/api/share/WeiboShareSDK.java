// Stand-in for the Weibo SDK's WeiboShareSDK: makes the share API object. The Weibo client app is
// not installed here (isWeiboAppInstalled() is false unless a test sets weiboAppInstalled). A
// registered API keeps the last request sent in lastRequest. A result comes back only when an
// intent carries the extra EXTRA_ERR_CODE (a test can send one): handleWeiboResponse then hands
// it to the handler.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
	public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

	public static volatile boolean weiboAppInstalled = false;
	public static volatile SendMultiMessageToWeiboRequest lastRequest;

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareApi();
	}

	private static class ShareApi implements IWeiboShareAPI {

		private boolean registered = false;

		@Override
		public boolean isWeiboAppInstalled() {
			// Reads only the test flag, where the SDK checks whether the Weibo client is installed
			// on the device.
			return weiboAppInstalled;
		}

		@Override
		public boolean registerApp() {
			registered = true;
			return true;
		}

		@Override
		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
		}

		@Override
		public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
			if (!registered) {
				return false;
			}
			// The request is only kept here, where the SDK starts the Weibo client with it.
			lastRequest = request;
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
			response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
			handler.onResponse(response);
			return true;
		}
	}
}
