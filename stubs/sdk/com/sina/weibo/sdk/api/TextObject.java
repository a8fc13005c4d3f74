// Stand-in for the Weibo SDK's TextObject: the text part of a Weibo share message.
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
