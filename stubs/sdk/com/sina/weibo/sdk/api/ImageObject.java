// Stand-in for the Weibo SDK's ImageObject: the picture part of a Weibo share message. The
// bitmap handed in is kept as it is (it may be null).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	public Bitmap bitmap;

	public void setImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
