// Stand-in for the WeChat SDK's IWXAPI: sharing through the WeChat app, which can't be had here.
// The object comes from WXAPIFactory.createWXAPI, which says what the stand-in does.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
