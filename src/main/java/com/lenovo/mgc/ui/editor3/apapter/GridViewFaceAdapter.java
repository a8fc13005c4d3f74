/*
 * Only forwards the context to the parent; pages, ids and tags all behave exactly as in the parent
 * class.
 */
package com.lenovo.mgc.ui.editor3.apapter;

import android.content.Context;

/**
 * The ui.editor.apapter one, under the package the older editor imports.
 */
public class GridViewFaceAdapter extends com.lenovo.mgc.ui.editor.apapter.GridViewFaceAdapter {

	public GridViewFaceAdapter(Context context) {
		super(context);
	}
}
