// Stand-in for the WeChat SDK's WXMediaMessage: a WeChat share message (title, description,
// thumbnail bytes and the linked web page).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
