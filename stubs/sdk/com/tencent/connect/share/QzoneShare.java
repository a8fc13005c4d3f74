// Stand-in for the Tencent QQ SDK's QzoneShare: sharing to Qzone, which can't be had here. The
// Bundle keys are the app's own ("title", "targetUrl", ...). What a share does: see Tencent.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QzoneShare {

	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";

	public QzoneShare(Context context, QQToken qqToken) {
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		// Recorded and reported successful at once, where the SDK passes the share to QQ.
		Tencent.share("qzone", params, listener);
	}

	public void releaseResource() {
	}
}
