/*
 * Casts the context that LegcContextProxy finds to MgcContext; a ClassCastException follows if it
 * is any other LegcContext.
 */
package com.lenovo.mgc.context;

import android.content.Context;

public class MgcContextProxy {

	private MgcContextProxy() {
	}

	public static MgcContext getLegcContext(Context context) {
		return (MgcContext) LegcContextProxy.getLegcContext(context);
	}

}
