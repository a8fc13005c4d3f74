/*
 * Event telling the list content to end a refresh and show its no-update toast.
 */
package com.lenovo.mgc.framework.controller.event;

import com.lenovo.mgc.events.mainevent.MainEvent;

public class NoupdateEvent extends MainEvent {

	public NoupdateEvent(String protocol, long tag) {
		super(protocol, tag);
	}
}
