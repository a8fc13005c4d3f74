/*
 * Carries the list items for the group menu; EditorController posts it both from the server reply
 * and from the groups the application already holds.
 */
package com.lenovo.mgc.ui.editor3.event;

import com.lenovo.mgc.framework.ui.list.LeListItem;

import java.util.List;

public class UpdateGroupsEvent {
    private List<LeListItem> items;

    public UpdateGroupsEvent(List<LeListItem> items) {
        this.items = items;
    }

    public List<LeListItem> getItems() {
        return items;
    }

    public void setItems(List<LeListItem> items) {
        this.items = items;
    }

}
