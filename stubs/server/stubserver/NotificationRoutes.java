// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv4.notification.PNotification;
import com.lenovo.legc.protocolv4.notification.PSystemNotify;
import com.lenovo.legc.protocolv4.push.PushMyNotification;
import com.lenovo.legc.protocolv4.push.PushOfficialNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The notification centre (NotificationListFragment: the user's and the system's notifications,
 * newest first, and marking one read) and the groups the push client subscribes to; and what a
 * comment on another user's topic makes: a notification for the topic's owner and its pushes on
 * mgc/user/<owner> (PushMyNotification for the red dot; PushOfficialNotification, shown in the
 * status bar, when the commenter is an admin of the topic's group).
 */
class NotificationRoutes {
	private final ServerState state;

	NotificationRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/notification/getMySpecNotification", this::myNotifications);
		router.add("/hunter/notification/getSystemNotification", this::systemNotifications);
		router.add("/hunter/notification/changeNotifyAccessed", this::changeAccessed);
		router.add("/legc3/group/getSubGroups", this::subGroups);
	}

	Reply myNotifications(Request request) {
		List<PNotification> all = new ArrayList<PNotification>();
		synchronized (state) {
			for (Notification n : state.notificationsOf(request.userId())) {
				PNotification p = notification(n.notifyKey, n.createTime, n.id, request.userId());
				p.setFromUserList(Collections.singletonList(Beans.user(state.user(n.fromUserId), state)));
				p.setContent(n.content);
				p.setCommentId(n.commentId);
				Topic topic = state.topic(n.topicId);
				p.setData(topic != null ? DetailRoutes.topic(topic, state) : null);
				all.add(p);
			}
		}
		return page(all, request);
	}

	Reply systemNotifications(Request request) {
		List<PNotification> all = new ArrayList<PNotification>();
		synchronized (state) {
			for (SysNotice notice : state.sysNotices()) {
				PNotification p = notification("sys" + notice.id, notice.createTime, notice.id, request.userId());
				p.setTitle(notice.title);
				p.setContent(notice.content);
				PSystemNotify data = new PSystemNotify();
				data.setId(notice.id);
				data.setTitle(notice.title);
				data.setSortId(notice.id);
				p.setData(data);
				all.add(p);
			}
		}
		return page(all, request);
	}

	/** notifyKey: the user has read that notification. */
	Reply changeAccessed(Request request) {
		read(state, request);
		return Reply.ok();
	}

	/** The groups whose topics (mgc/group/<id>) the user's push client listens to: his groups. */
	Reply subGroups(Request request) {
		List<PGroup> groups = new ArrayList<PGroup>();
		synchronized (state) {
			for (Group g : state.groupsOf(request.userId())) {
				groups.add(Beans.group(g, request.userId(), state));
			}
		}
		return Reply.data(PDataResponse.CODE_OK, groups);
	}

	/** A screen opened from a notification names it by notifyKey: it is read. */
	static void read(ServerState state, Request request) {
		String notifyKey = request.param("notifyKey");
		if (notifyKey != null && notifyKey.length() > 0) {
			state.accessNotification(request.userId(), notifyKey);
		}
	}

	/** A comment was written: its topic's owner, when another user, is notified and told by push. */
	static void commented(ServerState state, Comment comment) {
		Topic topic = comment.refType == null || DetailRoutes.TOPIC.equals(comment.refType) ? state.topic(comment.topicId) : null;
		if (topic == null || topic.ownerId == comment.ownerId) {
			return;
		}
		User from = state.user(comment.ownerId);
		Notification n = new Notification();
		n.id = state.newId();
		n.userId = topic.ownerId;
		n.notifyKey = "n" + n.id;
		n.fromUserId = from.userId;
		n.topicId = topic.id;
		n.commentId = comment.id;
		n.content = comment.content;
		n.createTime = comment.createTime;
		state.addNotification(n);
		String userTopic = "mgc/user/" + topic.ownerId;
		if (state.isAdmin(from.userId, topic.groupId)) {
			PushOfficialNotification official = new PushOfficialNotification();
			official.setTopicId(topic.id);
			official.setTopicTitle(topic.title);
			official.setComment(comment.content);
			official.setUserId(from.userId);
			official.setNickname(from.nickname);
			official.setLevel(from.level);
			official.setNotifyKey(n.notifyKey);
			official.setLastTime(n.createTime);
			state.push(userTopic, official);
		}
		PushMyNotification my = new PushMyNotification(comment.content, from.nickname, n.createTime, 1);
		my.setGroupId(topic.groupId);
		state.push(userTopic, my);
	}

	private PNotification notification(String notifyKey, long createTime, long sortId, long userId) {
		PNotification p = new PNotification();
		p.setNotifyKey(notifyKey);
		p.setCreateTime(createTime);
		p.setAccess(state.notificationAccessed(userId, notifyKey));
		p.setSortId(sortId);
		return p;
	}

	/** A refresh that finds nothing newer than maxId answers 202. */
	private static Reply page(List<PNotification> all, Request request) {
		long maxId = request.longParam("maxId", -1);
		if ("refresh".equals(request.param("mode")) && maxId > 0
				&& (all.isEmpty() || all.get(0).getSortId().longValue() <= maxId)) {
			return Reply.status(PDataResponse.CODE_OK_NOUPDATE);
		}
		return Paging.reply(all, request);
	}
}
