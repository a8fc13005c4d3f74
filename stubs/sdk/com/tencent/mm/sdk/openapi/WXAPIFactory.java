// Stand-in for the WeChat SDK's WXAPIFactory: makes the WeChat API object. WeChat can't be had
// here: a registered API keeps the last request sent in lastReq and reports it sent; nothing
// comes back from WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	public static volatile SendMessageToWX.Req lastReq;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi();
	}

	private static class WXApi implements IWXAPI {

		private boolean registered = false;

		@Override
		public boolean registerApp(String appId) {
			registered = true;
			return true;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			if (!registered) {
				return false;
			}
			// Only kept here, where the SDK hands the request to the WeChat app.
			lastReq = req;
			return true;
		}
	}
}
