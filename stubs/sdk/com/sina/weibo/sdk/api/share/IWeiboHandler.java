// Stand-in for the Weibo SDK's IWeiboHandler: the app side of the Weibo client's share result.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
