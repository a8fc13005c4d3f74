/*
 * Subclasses the library PhotoView unchanged; the three constructors forward their arguments so it
 * can be built from code, from layouts or with a default style.
 */
package com.lenovo.mgc.ui.chat.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image view of the image viewer: PhotoView of the served library.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
}
