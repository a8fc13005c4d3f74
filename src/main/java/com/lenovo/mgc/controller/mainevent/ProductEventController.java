/*
 * Maps product timeline data to list items, each keyed by its own sort id: announcements get code
 * 2, resources get code 3, and any other class yields null.
 */
package com.lenovo.mgc.controller.mainevent;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardRawData;
import com.lenovo.mgc.ui.listitems.resource.ResourceCardRawData;

public class ProductEventController extends PullToRefreshController {

	@Override
	protected LeListItem makeLeListItem(IData iData) {
		// Remains null for a null argument or any class other than the two handled ones, and that
		// is what the method returns.
		LeListItem leListItem = null;
		if (iData instanceof PAnnouncement) {
			AnnouncementCardRawData rawData = new AnnouncementCardRawData();
			rawData.setAnnouncement((PAnnouncement) iData);
			leListItem = new LeListItem(
					((PAnnouncement) iData).getSortId(),
					2, rawData);

		} else if (iData instanceof PResource) {
			ResourceCardRawData rawData = new ResourceCardRawData();
			rawData.setResource((PResource) iData);
			leListItem = new LeListItem(((PResource) iData).getSortId(),
					3, rawData);
		}
		return leListItem;
	}
}
