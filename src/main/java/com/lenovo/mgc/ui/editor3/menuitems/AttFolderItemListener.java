/*
 * Click handler for a folder row: it posts a ChangeFolderEvent with the row's folder File to the
 * event manager given at construction, and ignores clicks when the raw data is null.
 */
package com.lenovo.mgc.ui.editor3.menuitems;

import android.view.View;

import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.ui.editor3.event.ChangeFolderEvent;

public class AttFolderItemListener implements View.OnClickListener {

	private AttFolderItemRawData attFolderItemRawData = null;
	private EventManager currEventManager = null;

	public AttFolderItemListener(AttFolderItemRawData attFolderItemRawData,
			EventManager currEventManager) {
		this.attFolderItemRawData = attFolderItemRawData;
		this.currEventManager = currEventManager;
	}

	@Override
	public void onClick(View v) {
		if (this.attFolderItemRawData != null) {
			currEventManager.post(new ChangeFolderEvent(attFolderItemRawData
					.getFolder()));
		}
	}

}
