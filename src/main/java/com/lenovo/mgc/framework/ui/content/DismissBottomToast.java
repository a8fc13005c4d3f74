/*
 * Event posted by the list content's timer to hide its bottom toast.
 */
package com.lenovo.mgc.framework.ui.content;

import com.lenovo.mgc.events.MainEvent;

public class DismissBottomToast extends MainEvent {

	public DismissBottomToast(String protocol, long tag) {
		super(protocol, tag);
	}
}
