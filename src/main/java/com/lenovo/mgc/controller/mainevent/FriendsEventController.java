/*
 * Converts each timeline data object given to this pull-to-refresh controller into a list item for
 * the friends feed. makeLeListItem checks the runtime class of the IData, wraps it in the matching
 * card raw-data holder, and builds a LeListItem from the object's own sort id, a fixed integer
 * code and that holder. Seven data classes are recognised, and anything else yields null.
 */
package com.lenovo.mgc.controller.mainevent;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.timeline.PConfirmTopicInfo;
import com.lenovo.legc.protocolv3.timeline.PFollowGroupInfo;
import com.lenovo.legc.protocolv3.timeline.PLevelUpInfo;
import com.lenovo.legc.protocolv3.timeline.PResThanksedClusterInfo;
import com.lenovo.legc.protocolv3.timeline.PResThanksedInfo;
import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.listitems.timeline.ConfirmTopicCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.FollowGroupCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.LevelUpCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.ResThankMultiCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.ResThankSingleCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.UserFollowCardRawData;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;

public class FriendsEventController extends PullToRefreshController {
	@Override
	protected LeListItem makeLeListItem(IData iData) {
		// Stays null unless a branch below matches, so an unrecognised class or a null argument
		// fails every instanceof test and null is returned.
		LeListItem leListItem = null;
		if (iData instanceof PLevelUpInfo) {
			LevelUpCardRawData rawData = new LevelUpCardRawData();
			rawData.setLevelUpInfo((PLevelUpInfo) iData);
			// Each item is keyed by the data object's sort id, and the integer after it is a
			// per-branch constant; no two branches here share one (0 and 9 to 14).
			leListItem = new LeListItem(((PLevelUpInfo) iData).getSortId(),
					9, rawData);
		} else if (iData instanceof PUserFollowInfo) {
			UserFollowCardRawData rawData = new UserFollowCardRawData();
			rawData.setUserFollowInfo((PUserFollowInfo) iData);
			leListItem = new LeListItem(
					((PUserFollowInfo) iData).getSortId(),
					10, rawData);
		} else if (iData instanceof PFollowGroupInfo) {
			FollowGroupCardRawData rawData = new FollowGroupCardRawData();
			rawData.setFollowGroupInfo((PFollowGroupInfo) iData);
			leListItem = new LeListItem(
					((PFollowGroupInfo) iData).getSortId(),
					11, rawData);
		} else if (iData instanceof PResThanksedClusterInfo) {
			ResThankMultiCardRawData rawData = new ResThankMultiCardRawData();
			rawData.setResThanksedClusterInfo((PResThanksedClusterInfo) iData);
			leListItem = new LeListItem(
					((PResThanksedClusterInfo) iData).getSortId(),
					12, rawData);
		} else if (iData instanceof PResThanksedInfo) {
			ResThankSingleCardRawData rawData = new ResThankSingleCardRawData();
			rawData.setResThanksedInfo((PResThanksedInfo) iData);
			leListItem = new LeListItem(
					((PResThanksedInfo) iData).getSortId(),
					13, rawData);
		} else if (iData instanceof PTopic) {
			// PTopic items get code 0, the same code MainEventController assigns to PTopic.
			TopicCardRawData rawData = new TopicCardRawData();
			rawData.setTopic((PTopic) iData);
			leListItem = new LeListItem(((PTopic) iData).getSortId(),
					0, rawData);
		} else if (iData instanceof PConfirmTopicInfo) {
			ConfirmTopicCardRawData rawData = new ConfirmTopicCardRawData();
			rawData.setConfirmTopicInfo((PConfirmTopicInfo) iData);
			leListItem = new LeListItem(
					((PConfirmTopicInfo) iData).getSortId(),
					14, rawData);
		}

		// Returns the built item, or null when no branch matched.
		return leListItem;
	}
}
