/*
 * Click handler for the back-to-parent row: it posts a ChangeFolderEvent carrying the parent File
 * from its raw data to the event manager given at construction.
 */
package com.lenovo.mgc.ui.editor3.menuitems;

import android.view.View;

import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.ui.editor3.event.ChangeFolderEvent;

public class AttBackToParentItemListener implements View.OnClickListener {

	private AttBackToParentItemRawData attBackToParentItemRawData = null;
	private EventManager currEventManager = null;

	public AttBackToParentItemListener(
			AttBackToParentItemRawData attBackToParentItemRawData,
			EventManager currEventManager) {
		this.attBackToParentItemRawData = attBackToParentItemRawData;
		this.currEventManager = currEventManager;
	}

	@Override
	public void onClick(View v) {
		// With null raw data a click does nothing; otherwise the event manager must be non-null.
		if (this.attBackToParentItemRawData != null) {
			currEventManager.post(new ChangeFolderEvent(attBackToParentItemRawData.getParent()));
		}
	}

}
