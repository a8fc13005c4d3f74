/*
 * Builds topic list items for a pull-to-refresh list. Each PTopic is wrapped in TopicCardRawData
 * and keyed by its sort id with type value 0; other data gives null.
 */
package com.lenovo.mgc.controller.personalcenter;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;

public class PersonalTopicController extends PullToRefreshController {

	@Override
	protected LeListItem makeLeListItem(IData idata) {
		LeListItem leListItem = null;
		if (idata instanceof PTopic) {
			TopicCardRawData rawData = new TopicCardRawData();
			PTopic pTopic=(PTopic) idata;
			rawData.setTopic(pTopic);
			leListItem = new LeListItem(pTopic.getSortId(), 0,
					rawData);
		}
		return leListItem;
	}

}
