/*
 * Event posted by the list content's timer to hide its top toast.
 */
package com.lenovo.mgc.framework.ui.content;

import com.lenovo.mgc.events.MainEvent;

public class DismissTopToast extends MainEvent {

	public DismissTopToast(String protocol, long tag) {
		super(protocol, tag);
	}
}
