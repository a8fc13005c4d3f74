// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.timeline.PUserAvatarInfo;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv4.topic.PHandleTopic;
import com.lenovo.legc.protocolv4.user.PUserHomeProfile;
import com.lenovo.legc.protocolv4.user.PUserSimpleProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal centre: a user's page, the user's own profile form and background, the menu's
 * summary, a user's groups and topics, and the level-up message.
 */
class ProfileRoutes {
	private final ServerState state;

	ProfileRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/profile/editUserProfile", this::editUserProfile);
		router.add("/hunter/profile/home", this::home);
		router.add("/hunter/profile/editUserBackGround", this::editUserBackGround);
		router.add("/hunter/profile", this::summary);
		router.add("/hunter/group/getUserGroups", this::userGroups);
		router.add("/hunter/profile/getMyTopics", this::myTopics);
		router.add("/legc3/timeline/getPersonTopic", this::personTopics);
		router.add("/hunter/index/clearUserLevelUpMsg", this::clearLevelUpMsg);
	}

	/**
	 * Multipart: "json" = PUserHomeProfile, optional "image" = the new avatar. Changes the session's
	 * user (a blank nickname keeps the old one; the other form fields are taken as sent) and
	 * answers the saved profile.
	 */
	Reply editUserProfile(Request request) throws Exception {
		String json = request.param("json");
		IData data = json == null ? null : DataHelper.fromData(json);
		if (!(data instanceof PUserHomeProfile)) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		PUserHomeProfile profile = (PUserHomeProfile) data;
		synchronized (state) {
			User user = state.user(request.userId());
			saveUser(state, user, profile.getNickname(), profile.getSex(), request);
			Profile form = state.profile(user.userId);
			form.userDesc = profile.getUserDesc();
			form.age = profile.getAge();
			form.province = profile.getProvince();
			form.city = profile.getCity();
			form.industry = profile.getIndustry();
			form.phoneModel = profile.getPhoneModel();
			form.realName = profile.getRealName();
			form.commonQq = profile.getCommonQq();
			form.phoneNum = profile.getPhoneNum();
			form.simOperators = profile.getSimOperators();
			form.simOthers = profile.getSimOthers();
			return Reply.ok(homeProfile(user, user.userId));
		}
	}

	/** The user's part of a profile form: a blank nickname keeps the old one; an "image" part is his new avatar. */
	static void saveUser(ServerState state, User user, String nickname, int sex, Request request) {
		if (nickname != null && nickname.trim().length() > 0) {
			user.nickname = nickname.trim();
		}
		user.sex = sex;
		List<Request.FilePart> images = request.files("image");
		if (!images.isEmpty()) {
			String fileName = "avatar_" + user.userId + "_" + state.newId() + ".png";
			state.putFile(fileName, images.get(0).bytes);
			user.avatar = fileName;
		}
	}

	/** userId (0: the session's user): that user's page as the session's user sees it. */
	Reply home(Request request) {
		synchronized (state) {
			User user = state.user(request.longParam("userId", 0) > 0 ? request.longParam("userId", 0) : request.userId());
			if (user == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			return Reply.ok(homeProfile(user, request.userId()));
		}
	}

	/** Multipart "image": the session's user's new page background; answers its file name. */
	Reply editUserBackGround(Request request) {
		List<Request.FilePart> images = request.files("image");
		if (images.isEmpty() || images.get(0).bytes.length == 0) {
			return Reply.status(PDataResponse.CODE_REQUEST_ERR);
		}
		synchronized (state) {
			User user = state.user(request.userId());
			String fileName = "background_" + user.userId + "_" + state.newId() + ".png";
			state.putFile(fileName, images.get(0).bytes);
			state.profile(user.userId).backgroundAvatar = fileName;
			PUserAvatarInfo info = new PUserAvatarInfo();
			info.setBackgroundAvatar(fileName);
			info.setLargeAvatar(user.avatar != null ? user.avatar : state.defaultAvatar());
			return Reply.ok(info);
		}
	}

	/** The side menu's summary of the session's user: scores, counts of friends, requests and topics. */
	Reply summary(Request request) {
		synchronized (state) {
			User user = state.user(request.userId());
			Profile form = state.profile(user.userId);
			PUserSimpleProfile p = new PUserSimpleProfile();
			p.setUserId(user.userId);
			p.setLoginname(user.userName);
			p.setNickname(user.nickname);
			p.setAvatar(new PImage(user.avatar != null ? user.avatar : state.defaultAvatar()));
			p.setLevel(user.level);
			p.setTaskStatus(user.taskStatus);
			p.setTotalInfluence(form.totalInfluence);
			p.setCurrentLevelMaxInfluence(form.currentLevelMaxInfluence);
			p.setReputation(form.reputation);
			p.setTopicCount(state.topicsBy(user.userId).size());
			p.setFriendsCount(state.friendsOf(user.userId).size());
			p.setNewFriendsCount(FriendRoutes.pendingRequestsTo(state, user.userId).size());
			p.setFollowGroupCount(state.groupsOf(user.userId).size());
			p.setBackgroundAvatar(form.backgroundAvatar != null ? form.backgroundAvatar : "");
			return Reply.ok(p);
		}
	}

	/** userId: that user's groups as the session's user sees them. */
	Reply userGroups(Request request) {
		return groupsOf(request.longParam("userId", 0), request.userId());
	}

	private Reply groupsOf(long userId, long viewerId) {
		List<PGroup> items = new ArrayList<PGroup>();
		synchronized (state) {
			for (Group group : state.groupsOf(userId)) {
				items.add(Beans.group(group, viewerId, state));
			}
		}
		return Reply.data(PDataResponse.CODE_OK_NOMORE, items);
	}

	/** Paged: the session's user's topics, newest first, each as a PHandleTopic (no one has handled them). */
	Reply myTopics(Request request) {
		List<IData> items = new ArrayList<IData>();
		synchronized (state) {
			for (Topic topic : state.topicsBy(request.userId())) {
				PHandleTopic handle = new PHandleTopic();
				handle.setTopic(topic(topic, request.userId()));
				handle.setHandleTime(topic.createTime);
				handle.setSortId(topic.id);
				items.add(handle);
			}
		}
		return page(request, items);
	}

	/** Paged, userId: that user's topics, newest first. */
	Reply personTopics(Request request) {
		List<IData> items = new ArrayList<IData>();
		synchronized (state) {
			for (Topic topic : state.topicsBy(request.longParam("userId", 0))) {
				items.add(TopicBeans.topic(topic, request.userId(), 0, state));
			}
		}
		return page(request, items);
	}

	/** The session's user has seen the level-up message. */
	Reply clearLevelUpMsg(Request request) {
		synchronized (state) {
			state.profile(request.userId()).levelUpMsg = null;
		}
		return Reply.ok();
	}

	/** What userId's page shows to viewerId. */
	private PUserHomeProfile homeProfile(User user, long viewerId) {
		Profile form = state.profile(user.userId);
		PUserHomeProfile p = new PUserHomeProfile();
		p.setUserId(user.userId);
		p.setLoginname(user.userName);
		p.setNickname(user.nickname);
		p.setAvatar(new PImage(user.avatar != null ? user.avatar : state.defaultAvatar()));
		p.setBackgroundAvatar(form.backgroundAvatar != null ? form.backgroundAvatar : "");
		p.setLevel(user.level);
		p.setTaskStatus(user.taskStatus);
		p.setTotalInfluence(form.totalInfluence);
		p.setCurrentLevelMaxInfluence(form.currentLevelMaxInfluence);
		p.setReputation(form.reputation);
		p.setFollowStatus(followStatus(viewerId, user.userId));
		List<Group> groups = state.groupsOf(user.userId);
		PGroup[] pGroups = new PGroup[groups.size()];
		for (int i = 0; i < pGroups.length; i++) {
			pGroups[i] = Beans.group(groups.get(i), viewerId, state);
		}
		p.setFollowGroupCount(pGroups.length);
		p.setGroups(pGroups);
		List<Topic> topics = state.topicsBy(user.userId);
		p.setLastTopicTitle(topics.isEmpty() ? "" : topics.get(0).title);
		p.setSex(user.sex);
		p.setUserDesc(form.userDesc);
		p.setAge(form.age);
		p.setProvince(form.province);
		p.setCity(form.city);
		p.setIndustry(form.industry);
		p.setPhoneModel(form.phoneModel);
		p.setRealName(form.realName);
		p.setCommonQq(form.commonQq);
		p.setPhoneNum(form.phoneNum);
		p.setSimOperators(form.simOperators);
		p.setSimOthers(form.simOthers);
		return p;
	}

	/**
	 * The page's friend button: 0 may ask, 1 has asked, 2 has been asked (may accept), 3 none
	 * (friends already, or one's own page).
	 */
	private int followStatus(long viewerId, long userId) {
		if (viewerId == userId || state.areFriends(viewerId, userId)) {
			return 3;
		}
		FriendRequest asked = state.friendRequest(viewerId, userId);
		if (asked != null && !asked.accepted) {
			return 1;
		}
		FriendRequest askedBy = state.friendRequest(userId, viewerId);
		if (askedBy != null && !askedBy.accepted) {
			return 2;
		}
		return 0;
	}

	private PTopic topic(Topic topic, long viewerId) {
		Group group = state.group(topic.groupId);
		PTopic p = new PTopic();
		p.setId(topic.id);
		p.setGroupId(topic.groupId);
		p.setGroupName(group != null ? group.name : "");
		p.setGroupIconName(group != null ? group.logo : "");
		p.setTitle(topic.title);
		p.setOwner(Beans.user(state.user(topic.ownerId), state));
		p.setImages(new ArrayList<PImage>());
		p.setCreateTime(topic.createTime);
		p.setCommentsCount(state.commentsOf(topic.id).size());
		p.setSortId(topic.id);
		return p;
	}

	/**
	 * The paging of the lists (items newest first by sortId): mode refresh gives the first maxSize
	 * items (202 when none is newer than maxId), loadmore those after minId; 201 when the page
	 * is the last.
	 */
	static Reply page(Request request, List<IData> items) {
		int maxSize = (int) request.longParam("maxSize", 10);
		String mode = request.param("mode", "refresh");
		List<IData> rest = new ArrayList<IData>();
		if ("loadmore".equals(mode)) {
			long minId = request.longParam("minId", Long.MAX_VALUE);
			for (IData item : items) {
				if (item.getSortId().longValue() < minId) {
					rest.add(item);
				}
			}
		} else {
			rest.addAll(items);
			long maxId = request.longParam("maxId", -1);
			if (maxId > 0 && !rest.isEmpty() && rest.get(0).getSortId().longValue() <= maxId) {
				return Reply.data(PDataResponse.CODE_OK_NOUPDATE, rest.subList(0, Math.min(maxSize, rest.size())));
			}
		}
		if (rest.size() <= maxSize) {
			return Reply.data(PDataResponse.CODE_OK_NOMORE, rest);
		}
		return Reply.data(PDataResponse.CODE_OK, rest.subList(0, maxSize));
	}
}
