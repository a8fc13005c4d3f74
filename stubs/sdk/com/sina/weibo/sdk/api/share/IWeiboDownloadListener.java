// Stand-in for the Weibo SDK's IWeiboDownloadListener: told when the user declines to download the
// Weibo client. The app registers none (null); the stand-in never calls it.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
