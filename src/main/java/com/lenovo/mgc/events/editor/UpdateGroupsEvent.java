/*
 * Event carrying a list of LeListItem entries. The list reference is stored as given, not copied.
 */
package com.lenovo.mgc.events.editor;

import com.lenovo.mgc.ui.base.list.LeListItem;

import java.util.List;

public class UpdateGroupsEvent {

	private List<LeListItem> items;

	public UpdateGroupsEvent(List<LeListItem> items){
		this.items = items;
	}

	public List<LeListItem> getItems() {
		return items;
	}

	public void setItems(List<LeListItem> items) {
		this.items = items;
	}
	
}
