// Stand-in for the WeChat SDK's SendMessageToWX: the request that shares a message to a WeChat
// chat (scene 0) or to the WeChat timeline (scene 1, as the app passes it).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req {

		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
