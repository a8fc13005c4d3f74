// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.PStringObject;
import com.lenovo.legc.protocolv3.login.PRegisterInfo;
import com.lenovo.legc.protocolv3.login.PRegisterResult;
import com.lenovo.legc.protocolv3.user.PUserTask;
import com.lenovo.legc.protocolv3.user.PersonalInfulenceGet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Routes of the older screens: the account registration of the older RegisterActivity
 * (LoginController.register), the older home (MainContent): its timeline (MainEventController), one
 * group's, the friends tab (FriendsEventController), the tabs' new-item counts, the new-user task's
 * influence, and the bar's unread notices (NotifyNumController).
 */
class OlderRoutes {

	private final ServerState state;
	private final AnnouncementRoutes announcements;

	OlderRoutes(ServerState state) {
		this.state = state;
		this.announcements = new AnnouncementRoutes(state);
	}

	void register(Router router) {
		router.open("/legc3/login/accountRegister", this::accountRegister);
		router.add("/legc3/index/getTopicWithAnnouncement", this::topicWithAnnouncement);
		router.add("/legc3/index/getTopicByGroupWithAnnouncement", this::groupTopicWithAnnouncement);
		router.add("/legc3/index/getUserNewDataCount", this::newTopicCount);
		router.add("/legc3/hometimeline/getHomeTimeline", this::homeTimeline);
		router.add("/legc3/hometimeline/getFriendNewDataCount", this::newFriendTopicCount);
		router.add("/legc3/index/getPersonalInfulence", this::personalInfluence);
		router.add("/legc3/notification/getNotifyMessageNum", this::notifyNum);
	}

	/**
	 * Multipart, part "json" = PRegisterInfo{username, password = MD5 hex, nickname, channelCode,
	 * versionCode}. A taken user name or an empty field answers success:false; otherwise the user
	 * is made and signed in.
	 */
	Reply accountRegister(Request request) throws Exception {
		String json = request.param("json");
		IData info = json == null ? null : DataHelper.fromData(json);
		if (!(info instanceof PRegisterInfo)) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		PRegisterInfo register = (PRegisterInfo) info;
		PRegisterResult result = new PRegisterResult();
		synchronized (state) {
			if (isEmpty(register.getUsername()) || isEmpty(register.getPassword()) || isEmpty(register.getNickname())
					|| state.userByName(register.getUsername()) != null || state.userByEmail(register.getUsername()) != null) {
				result.setSuccess(false);
				return Reply.ok(result);
			}
			User user = state.createUser(register.getUsername(), register.getNickname());
			if (register.getUsername().contains("@")) {
				user.email = register.getUsername();
			}
			state.registeredPasswords.put(user.userId, register.getPassword());
			result.setSuccess(true);
			result.setSessionId(state.newSession(user.userId));
			result.setUser(Beans.user(user, state));
			return Reply.ok(result);
		}
	}

	/**
	 * G*: the topics and announcements of the session user's groups, newest first, paged on their
	 * sortId as section 1 says; a refresh starts with his new-user task while it is open.
	 */
	Reply topicWithAnnouncement(Request request) {
		synchronized (state) {
			return timeline(request, state.groupsOf(request.userId()));
		}
	}

	/** groupId: the same for that group. */
	Reply groupTopicWithAnnouncement(Request request) {
		synchronized (state) {
			Group group = state.group(request.longParam("groupId", 0));
			if (group == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			return timeline(request, Collections.singletonList(group));
		}
	}

	private Reply timeline(Request request, List<Group> groups) {
		List<IData> items = new ArrayList<IData>();
		for (Group group : groups) {
			for (Topic topic : state.topicsOf(group.id)) {
				items.add(TopicBeans.topic(topic, request.userId(), 0, state));
			}
			for (Announcement a : state.announcementsOf(group.id)) {
				items.add(announcements.announcement(a, request.userId()));
			}
		}
		OlderProductRoutes.newestFirst(items);
		Reply reply = ProfileRoutes.page(request, items);
		PUserTask task = OlderPersonalRoutes.userTask(state.user(request.userId()), state);
		if (task == null || "loadmore".equals(request.param("mode"))) {
			return reply;
		}
		reply.response.getData().add(0, task);
		return Reply.envelope(reply.response);
	}

	/** maxId: how many topics of the session user's groups are newer (the app's maxId skips a leading announcement). */
	Reply newTopicCount(Request request) {
		List<Topic> topics = new ArrayList<Topic>();
		synchronized (state) {
			for (Group group : state.groupsOf(request.userId())) {
				topics.addAll(state.topicsOf(group.id));
			}
		}
		return newDataCount(topics, request);
	}

	/** The friends tab, paged: the topics of the users the session user follows, newest first. */
	Reply homeTimeline(Request request) {
		List<IData> items = new ArrayList<IData>();
		synchronized (state) {
			for (Topic topic : followedTopics(request.userId())) {
				items.add(TopicBeans.topic(topic, request.userId(), 0, state));
			}
		}
		return ProfileRoutes.page(request, items);
	}

	/** maxId: how many topics of the followed users are newer. */
	Reply newFriendTopicCount(Request request) {
		synchronized (state) {
			return newDataCount(followedTopics(request.userId()), request);
		}
	}

	private List<Topic> followedTopics(long userId) {
		List<Topic> topics = new ArrayList<Topic>();
		for (Long followed : state.followedBy(userId)) {
			topics.addAll(state.topicsBy(followed));
		}
		return ServerState.newestFirst(topics);
	}

	private static Reply newDataCount(List<Topic> topics, Request request) {
		long maxId = request.longParam("maxId", Long.MAX_VALUE);
		long count = 0;
		for (Topic topic : topics) {
			count += topic.id > maxId ? 1 : 0;
		}
		return newDataCount(count);
	}

	/** The envelope the tabs' counts come in (NewDataCountController reads newDataCount). */
	static Reply newDataCount(long count) {
		PDataResponse response = new PDataResponse();
		response.setStatusCode(PDataResponse.CODE_OK);
		response.setNewDataCount(count);
		return Reply.envelope(response);
	}

	/** The influence card's request (NewUserGetInfluenceDialog follows any answer with status 200). */
	Reply personalInfluence(Request request) {
		return Reply.ok(new PersonalInfulenceGet());
	}

	/** The session user's unread notices: his notifications and the system notices, as the notification centre counts them. */
	Reply notifyNum(Request request) {
		PStringObject num = new PStringObject();
		num.setStr(String.valueOf(state.unreadNotifications(request.userId()) + state.unreadSysNotices(request.userId())));
		return Reply.ok(num);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
