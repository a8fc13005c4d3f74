/*
 * Hands out one shared LegcContextImpl, built lazily from the first caller's context; later
 * contexts are ignored.
 */
package com.lenovo.mgc.context;

import android.content.Context;

public class LegcContextProxy {

	private LegcContextProxy() {
	}

	private static LegcContextImpl mContextImpl;

	public static LegcContext getLegcContext(Context context) {
		if (mContextImpl == null) {
			mContextImpl = new LegcContextImpl(context);
		}
		return mContextImpl;
	}

}
