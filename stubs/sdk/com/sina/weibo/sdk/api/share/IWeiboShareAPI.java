// Stand-in for the Weibo SDK's IWeiboShareAPI: sharing through the Weibo client app. The object
// comes from WeiboShareSDK.createWeiboAPI, which says what the stand-in does.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

	boolean isWeiboAppInstalled();

	boolean registerApp();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean sendRequest(SendMultiMessageToWeiboRequest request);

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
