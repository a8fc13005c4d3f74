/*
 * Builds list items for the main event feed from the data objects given to this pull-to-refresh
 * controller. It handles the same timeline classes as the friends feed, plus announcements and
 * user tasks. User tasks always get sort id 0. Their integer code depends on the task status
 * string and, for one status, on the user's total influence. Any other class produces null.
 */
package com.lenovo.mgc.controller.mainevent;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.timeline.PConfirmTopicInfo;
import com.lenovo.legc.protocolv3.timeline.PFollowGroupInfo;
import com.lenovo.legc.protocolv3.timeline.PLevelUpInfo;
import com.lenovo.legc.protocolv3.timeline.PResThanksedClusterInfo;
import com.lenovo.legc.protocolv3.timeline.PResThanksedInfo;
import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUserTask;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.ConfirmTopicCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.FollowGroupCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.LevelUpCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.ResThankMultiCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.ResThankSingleCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.UserFollowCardRawData;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;
import com.lenovo.mgc.ui.newusertask.items.NewUserTaskRawData;

public class MainEventController extends PullToRefreshController {
	@Override
	protected LeListItem makeLeListItem(IData iData) {
		// Stays null when no branch matches, including for a null argument, since instanceof is
		// false for null.
		LeListItem leListItem = null;
		if (iData instanceof PUserTask) {
			NewUserTaskRawData rawData = new NewUserTaskRawData();
			PUserTask pUserTask = (PUserTask) iData;
			// The status is compared by calling equals on string literals, so a null status
			// matches none of them instead of throwing.
			String taskStatus = pUserTask.getTaskStatus();
			rawData.setpUserTask(pUserTask);
			// Status "3" maps to code 39, statuses "1" and "2" share code 38, and status "5" is
			// split below. Any other status, such as "4" or null, leaves the item null.
			if ("3".equals(taskStatus)) {
				// Sort id 0 is passed for every user-task item rather than a value read from the
				// task.
				leListItem = new LeListItem(0, 39,
						rawData);

			} else if ("1".equals(taskStatus) || "2".equals(taskStatus)) {
				leListItem = new LeListItem(0, 38, rawData);

			} else if ("5".equals(taskStatus)) {

				// The threshold is inclusive: a total influence of 15 gives code 41, while 14
				// gives code 40.
				if (pUserTask.getTotalInfluence() >= 15) {
					leListItem = new LeListItem(0, 41,
							rawData);
				} else {
					leListItem = new LeListItem(0, 40,
							rawData);
				}
			}
		} else if (iData instanceof PTopic) {
			TopicCardRawData rawData = new TopicCardRawData();
			rawData.setTopic((PTopic) iData);
			leListItem = new LeListItem(((PTopic) iData).getSortId(),
					0, rawData);
		} else if (iData instanceof PAnnouncement) {
			// Announcements here use code 33, whereas ProductEventController gives the same class
			// code 2.
			AnnouncementCardRawData rawData = new AnnouncementCardRawData();
			rawData.setAnnouncement((PAnnouncement) iData);
			leListItem = new LeListItem(
					((PAnnouncement) iData).getSortId(),
					33, rawData);
		} else if (iData instanceof PLevelUpInfo) {
			LevelUpCardRawData rawData = new LevelUpCardRawData();
			rawData.setLevelUpInfo((PLevelUpInfo) iData);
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
		// Null is returned for an unrecognised class, or for a user task whose status matched none
		// of the cases.
		return leListItem;
	}
}
