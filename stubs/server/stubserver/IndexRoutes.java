// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv4.home.PAnnouncementMsg;
import com.lenovo.legc.protocolv4.home.PHomeMessage;
import com.lenovo.legc.protocolv4.home.PIndexAllMsg;
import com.lenovo.legc.protocolv4.user.PUserSimpleProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home screen (MainFactoryFragmentNew, MainFragment, MainMenuFragment): the feed of the user's
 * groups, pinning, the counters behind the red dots and the new-user task status.
 */
class IndexRoutes {
	/** The toTopItem keys that are no group id (PHomeMessage.getSetToTopKey). */
	private static final List<String> OTHER_KEYS = Arrays.asList("mynotification", "resource", "sysnotification",
			"groupassistant");

	private final ServerState state;

	IndexRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/index/getMessageListV5", this::messageList);
		router.add("/hunter/index/setToTop", this::setToTop);
		router.add("/hunter/index/cancelSetToTop", this::cancelSetToTop);
		router.add("/hunter/index/getIndexAllMsg", this::indexAllMsg);
		router.add("/hunter/profile/getTaskStatus", this::taskStatus);
	}

	/**
	 * One PHomeMessage a group of the user: pinned ones first by rank, then the newest first; led by
	 * a PAnnouncementMsg while the user has unread announcements. msgNum counts the topics of others
	 * posted since the user last read the group; serverMaxId is the group's topic count, the number
	 * the app subtracts its own clientMaxId from. The app takes a refresh as the whole list (it
	 * drops cached groups a refresh leaves out, and this list has no load-more), so a refresh
	 * answers every entry; loadmore pages after minId by maxSize. sortId is the entry's place
	 * counted from the end.
	 */
	Reply messageList(Request request) {
		long userId = request.userId();
		List<PHomeMessage> entries = new ArrayList<PHomeMessage>();
		int unreadAnnouncements;
		synchronized (state) {
			List<String> pinned = state.pinnedKeys(userId);
			for (Group group : state.groupsOf(userId)) {
				entries.add(entry(userId, group, pinned.indexOf(String.valueOf(group.id))));
			}
			unreadAnnouncements = state.unreadAnnouncements(userId);
		}
		Collections.sort(entries, new Comparator<PHomeMessage>() {
			@Override
			public int compare(PHomeMessage a, PHomeMessage b) {
				if (a.isSetToTop() != b.isSetToTop()) {
					return a.isSetToTop() ? -1 : 1;
				}
				if (a.isSetToTop()) {
					return a.getSetToTopRank().compareTo(b.getSetToTopRank());
				}
				return Long.compare(b.getLastTime(), a.getLastTime());
			}
		});
		for (int i = 0; i < entries.size(); i++) {
			entries.get(i).setSortId((long) (entries.size() - i));
		}
		List<IData> page = new ArrayList<IData>();
		if ("loadmore".equals(request.param("mode"))) {
			long minId = request.longParam("minId", entries.size() + 1);
			int maxSize = (int) request.longParam("maxSize", 30);
			int from = (int) Math.max(0, Math.min(entries.size(), entries.size() - minId + 1));
			int to = Math.min(entries.size(), from + maxSize);
			page.addAll(entries.subList(from, to));
			return Reply.data(to < entries.size() ? PDataResponse.CODE_OK : PDataResponse.CODE_OK_NOMORE, page);
		}
		if (unreadAnnouncements > 0) {
			PAnnouncementMsg announcementMsg = new PAnnouncementMsg();
			announcementMsg.setUnreadMsgNum(unreadAnnouncements);
			page.add(announcementMsg);
		}
		page.addAll(entries);
		return Reply.data(PDataResponse.CODE_OK_NOMORE, page);
	}

	private PHomeMessage entry(long userId, Group group, int rank) {
		PHomeMessage message = new PHomeMessage();
		message.setType(PHomeMessage.TYPE_GROUP);
		message.setGroupId(group.id);
		message.setPackageName(group.packageName);
		message.setName(group.name);
		message.setAvatar(new PImage(group.logo));
		message.setSetToTop(rank >= 0);
		message.setSetToTopRank((long) rank);
		long readMark = state.groupReadMark(userId, group.id);
		List<Topic> topics = state.topicsOf(group.id);
		message.setServerMaxId((long) topics.size());
		long unread = 0;
		Topic newest = null;
		for (Topic topic : topics) {
			if (topic.id > readMark && topic.ownerId != userId) {
				unread++;
			}
			if (newest == null || topic.createTime > newest.createTime) {
				newest = topic;
			}
		}
		message.setMsgNum(unread);
		if (newest != null) {
			message.setLastContent(newest.title);
			message.setLastTime(newest.createTime);
			User owner = state.user(newest.ownerId);
			if (owner != null) {
				message.setLastTopicUserPic(owner.avatar != null ? owner.avatar : state.defaultAvatar());
			}
		}
		long unreadAnnouncements = 0;
		Announcement latest = null;
		for (Announcement announcement : state.announcementsOf(group.id)) {
			if (announcement.id > readMark && announcement.ownerId != userId) {
				unreadAnnouncements++;
			}
			if (latest == null || announcement.createTime > latest.createTime) {
				latest = announcement;
			}
		}
		message.setAnnouncementNum(unreadAnnouncements);
		if (latest != null) {
			message.setAnnouncementId(latest.id);
			message.setAnnouncementTitle(latest.title);
			message.setLastAnnouncementTime(latest.createTime);
			User owner = state.user(latest.ownerId);
			if (owner != null) {
				message.setAnnouncementUserName(owner.nickname);
			}
			if (latest.createTime > message.getLastTime()) {
				message.setContentPre(PHomeMessage.CONTENT_PRE_ANNOUNCE);
				message.setLastContent(latest.title);
				message.setLastTime(latest.createTime);
			}
		}
		return message;
	}

	/** toTopItem: a group id of the user's or one of the other entry keys; pinned at rank 0. */
	Reply setToTop(Request request) {
		String key = request.param("toTopItem");
		synchronized (state) {
			if (!isKeyOf(request.userId(), key)) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			state.pin(request.userId(), key);
		}
		return Reply.ok();
	}

	Reply cancelSetToTop(Request request) {
		String key = request.param("toTopItem");
		synchronized (state) {
			if (!isKeyOf(request.userId(), key)) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			state.unpin(request.userId(), key);
		}
		return Reply.ok();
	}

	private boolean isKeyOf(long userId, String key) {
		if (key == null) {
			return false;
		}
		if (OTHER_KEYS.contains(key)) {
			return true;
		}
		for (Group group : state.groupsOf(userId)) {
			if (key.equals(String.valueOf(group.id))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The counters behind MainFragment's red dots: the user's unread notifications and system
	 * notices, and the recruits and activities created after the newest one their lists last showed
	 * him (a refresh of the list clears the app's dot). The state holds no level-ups, so there are
	 * none; lastTime is the newest topic in the user's groups.
	 */
	Reply indexAllMsg(Request request) {
		PIndexAllMsg msg = new PIndexAllMsg();
		synchronized (state) {
			long seen = state.seenUntil("recruit", request.userId());
			for (Recruit r : state.recruits()) {
				msg.setRecruitMsgNum(msg.getRecruitMsgNum() + (r.createTime > seen ? 1 : 0));
			}
			seen = state.seenUntil("activity", request.userId());
			for (AwardActivity a : state.awardActivities()) {
				msg.setActivityMsgNum(msg.getActivityMsgNum() + (a.createTime > seen ? 1 : 0));
			}
			for (Group group : state.groupsOf(request.userId())) {
				for (Topic topic : state.topicsOf(group.id)) {
					msg.setLastTime(Math.max(msg.getLastTime(), topic.createTime));
				}
			}
			msg.setMyNotifyMsgNum(state.unreadNotifications(request.userId()));
			msg.setSysNotifyMsgNum(state.unreadSysNotices(request.userId()));
		}
		return Reply.ok(msg);
	}

	/** The user's new-user task bits (PUserSimpleProfile.taskStatus). */
	Reply taskStatus(Request request) {
		User user = state.user(request.userId());
		PUserSimpleProfile profile = new PUserSimpleProfile();
		profile.setUserId(user.userId);
		profile.setTaskStatus(user.taskStatus);
		return Reply.ok(profile);
	}
}
