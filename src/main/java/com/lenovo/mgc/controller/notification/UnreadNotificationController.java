/*
 * Turns each PNotification in a pull-to-refresh response into a list item, keyed by its sort id
 * with type value 19. Other data yields null.
 */
package com.lenovo.mgc.controller.notification;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.notification.PNotification;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.listitems.notification.NotificationCardRawData;

public class UnreadNotificationController extends PullToRefreshController {

	public UnreadNotificationController() {
		super();
	}
	
	@Override
	protected LeListItem makeLeListItem(IData idata) {
		if (idata instanceof PNotification) {
			NotificationCardRawData rawData = new NotificationCardRawData();
			rawData.setNotification((PNotification) idata);
			// Showing the type icon is the only difference from the items built by the personal
			// and system notification lists.
			rawData.setShowTypeIcon(true);
			LeListItem leListItem = new LeListItem(((PNotification) idata).getSortId(),
					19, rawData);
			return leListItem;
		}
		return null;
	}
}
