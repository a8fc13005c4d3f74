/*
 * Callback that row view holders use to send an event to the adapter's owner, carrying the row
 * position, the view involved and a map of parameters.
 */
package com.lenovo.mgc.base.adapter.params;

import android.view.View;

import java.util.Map;

public interface CallbackItemListener {
	
	public void onCallBackItem(int position, View view, Map<String, Object> params);
	
}
