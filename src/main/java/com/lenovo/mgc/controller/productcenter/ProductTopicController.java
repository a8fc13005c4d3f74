/*
 * Maps topic data to topic card rows for an inherited pull-to-refresh list; data of any other type
 * yields null.
 */
package com.lenovo.mgc.controller.productcenter;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;

public class ProductTopicController extends PullToRefreshController {

	@Override
	protected LeListItem makeLeListItem(IData iData) {
		LeListItem leItem=null;
		if (iData instanceof PTopic) {
			TopicCardRawData rawData=new TopicCardRawData();
			PTopic pTopic=(PTopic) iData;
			rawData.setTopic(pTopic);
			// The topic's sort id orders the row, and 0 is the integer constant passed for topic
			// cards.
			leItem=new LeListItem(pTopic.getSortId(), 0, rawData);
		}
		return leItem;
	}

	
	
}
