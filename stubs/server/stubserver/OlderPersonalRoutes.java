// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.chat.PMessage;
import com.lenovo.legc.protocolv3.timeline.PUserAvatarInfo;
import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PFollower;
import com.lenovo.legc.protocolv3.user.PUserProfile;
import com.lenovo.legc.protocolv3.user.PUserTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The older personal centre (ui.personalcenter, controller.personalcenter): a user's timeline (his
 * profile, then his topics), users following users, the lists of whom a user follows, who
 * follows him and of given users (a resource's thankers), the application for the official mark and the older profile form.
 */
class OlderPersonalRoutes {
	/** The profile fields a complete form fills, for the share the application shows. */
	private static final int FORM_FIELDS = 8;
	private static final int CERTIFY_TOPICS = 5;
	private static final long CERTIFY_REPUTATION = 50;

	private final ServerState state;

	OlderPersonalRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/legc3/timeline/getUserTimeline", this::timeline);
		router.add("/legc3/timeline/userFollow", this::follow);
		router.add("/legc3/timeline/unUserfollow", this::unfollow);
		router.add("/legc3/timeline/getUserFollow", this::following);
		router.add("/legc3/timeline/getUserFollower", this::followers);
		router.add("/legc3/producttimeline/findThankUserFollow", this::users);
		router.add("/legc3/timeline/applyCertification", this::applyCertification);
		router.add("/legc3/timeline/applyupgrade", this::applyUpgrade);
		router.add("/legc3/timeline/editUserProfile", this::editProfile);
	}

	/** userId, paging: a refresh starts with the user's profile, then his topics, newest first. */
	Reply timeline(Request request) {
		synchronized (state) {
			User user = state.user(request.longParam("userId", 0));
			if (user == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			List<PTopic> topics = new ArrayList<PTopic>();
			for (Topic t : state.topicsBy(user.userId)) {
				topics.add(TopicBeans.topic(t, request.userId(), 0, state));
			}
			List<PTopic> page = Paging.page(topics, request);
			List<IData> items = new ArrayList<IData>();
			if (!"loadmore".equals(request.param("mode"))) {
				PUserProfile profile = profile(user, request.userId());
				profile.setSortId(page.isEmpty() ? 0L : page.get(0).getSortId().longValue());
				items.add(profile);
			}
			items.addAll(page);
			return Reply.data(topics.isEmpty() ? PDataResponse.CODE_OK_NOMORE : Paging.status(topics, page), items);
		}
	}

	/** userId: the session's user follows him; answers the new relation as a PFollower. */
	Reply follow(Request request) {
		return setFollow(request, true);
	}

	/** userId: the session's user stops following him. */
	Reply unfollow(Request request) {
		return setFollow(request, false);
	}

	private Reply setFollow(Request request, boolean follow) {
		synchronized (state) {
			User user = state.user(request.longParam("userId", 0));
			if (user == null || user.userId == request.userId()) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			state.setUserFollow(request.userId(), user.userId, follow);
			PFollower result = new PFollower();
			result.setFollower(Beans.user(state.user(request.userId()), state));
			result.setStatus(followStatus(request.userId(), user.userId));
			return Reply.ok(result);
		}
	}

	/** userId, paging: the users he follows, latest first. */
	Reply following(Request request) {
		synchronized (state) {
			List<Long> ids = state.followedBy(request.longParam("userId", 0));
			Collections.reverse(ids);
			return Paging.reply(relations(ids, request.userId()), request);
		}
	}

	/** userId, paging: the users who follow him. */
	Reply followers(Request request) {
		synchronized (state) {
			return Paging.reply(relations(state.followersOfUser(request.longParam("userId", 0)), request.userId()), request);
		}
	}

	/** multiUserId (ids, comma separated), paging: those users (a resource's thankers), in that order. */
	Reply users(Request request) {
		List<Long> ids = new ArrayList<Long>();
		for (String id : request.param("multiUserId", "").split(",")) {
			if (id.trim().matches("\\d+")) {
				ids.add(Long.valueOf(id.trim()));
			}
		}
		synchronized (state) {
			return Paging.reply(relations(ids, request.userId()), request);
		}
	}

	/** One row a user, as the viewer relates to him; sortId counts down along the list. */
	private List<PUserFollowInfo> relations(List<Long> userIds, long viewerId) {
		List<PUserFollowInfo> rows = new ArrayList<PUserFollowInfo>();
		for (Long id : userIds) {
			User u = state.user(id);
			if (u == null) {
				continue;
			}
			PUserFollowInfo row = new PUserFollowInfo();
			row.setId(u.userId);
			row.setUser(Beans.user(state.user(viewerId), state));
			row.setFollowUser(Beans.user(u, state));
			row.setFollow(state.followsUser(viewerId, u.userId));
			row.setMutualFollow(row.isFollow() && state.followsUser(u.userId, viewerId));
			row.setSelf(u.userId == viewerId);
			rows.add(row);
		}
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).setSortId((long) (rows.size() - i));
		}
		return rows;
	}

	/**
	 * userId (the session's own), isApplyV: the official mark is given on review; an application
	 * is taken when the form is complete, the user wrote CERTIFY_TOPICS topics and has
	 * CERTIFY_REPUTATION; otherwise the answer tells what is missing.
	 */
	Reply applyCertification(Request request) {
		synchronized (state) {
			User user = state.user(request.userId());
			if (request.longParam("userId", user.userId) != user.userId) {
				return Reply.status(PDataResponse.CODE_NO_PERMISSION);
			}
			PMessage m = new PMessage();
			m.setCertificationflag("official".equals(user.level));
			m.setApplying(state.certificationApplied(user.userId));
			m.setProfileComplete(profileComplete(user));
			m.setTopicNum(state.topicsBy(user.userId).size());
			m.setReputation(state.profile(user.userId).reputation);
			m.setNewUserTaskNoPass(false);
			if (!m.isCertificationflag() && !m.isApplying() && m.getProfileComplete() == 100
					&& m.getTopicNum() >= CERTIFY_TOPICS && m.getReputation() >= CERTIFY_REPUTATION) {
				state.applyCertification(user.userId);
				m.setApplyPass(true);
			}
			return Reply.ok(m);
		}
	}

	/** userId (the session's own): the user takes the next level once he finished the new-user tasks (in a group). */
	Reply applyUpgrade(Request request) {
		synchronized (state) {
			User user = state.user(request.userId());
			if (request.longParam("userId", user.userId) != user.userId || state.isNewUser(user.userId)) {
				return Reply.status(PDataResponse.CODE_NO_PERMISSION);
			}
			return Reply.ok(profile(user, user.userId));
		}
	}

	/**
	 * Multipart: "json" = the older PUserProfile, optional "image" = the new avatar. Saves the form
	 * of the session's user (a blank nickname keeps the old one); answers his avatars.
	 */
	Reply editProfile(Request request) throws Exception {
		String json = request.param("json");
		IData data = json == null ? null : DataHelper.fromData(json);
		if (!(data instanceof PUserProfile)) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		PUserProfile sent = (PUserProfile) data;
		synchronized (state) {
			User user = state.user(request.userId());
			ProfileRoutes.saveUser(state, user, sent.getUser() != null ? sent.getUser().getNickname() : null,
					sent.getSex(), request);
			Profile form = state.profile(user.userId);
			form.userDesc = sent.getUserDesc();
			form.age = sent.getAge();
			form.province = sent.getProvince();
			form.city = sent.getCity();
			form.industry = sent.getIndustry();
			form.phoneModel = sent.getPhoneModel();
			form.realName = sent.getRealName();
			form.commonQq = sent.getCommonQq();
			form.phoneNum = sent.getPhoneNum();
			form.simOperators = sent.getSimOperators();
			form.simOthers = sent.getSimOthers();
			state.putOlderProfileForm(user.userId, sent);
			PUserAvatarInfo info = new PUserAvatarInfo();
			info.setLargeAvatar(user.avatar != null ? user.avatar : state.defaultAvatar());
			info.setBackgroundAvatar(form.backgroundAvatar != null ? form.backgroundAvatar : "");
			return Reply.ok(info);
		}
	}

	/** The user's profile as the viewer sees it: the older form as saved, the rest from the state. */
	private PUserProfile profile(User user, long viewerId) {
		PUserProfile saved = state.olderProfileForm(user.userId);
		PUserProfile p = new PUserProfile();
		if (saved != null) {
			p.setEducation(saved.getEducation());
			p.setEducationPublic(saved.getEducationPublic());
			p.setOccupation(saved.getOccupation());
			p.setOccupationPublic(saved.getOccupationPublic());
			p.setPost(saved.getPost());
			p.setTeam(saved.getTeam());
			p.setCommonEmail(saved.getCommonEmail());
			p.setPhoneTime(saved.getPhoneTime());
			p.setNetworkEnv(saved.getNetworkEnv());
			p.setUsageInfo(saved.getUsageInfo());
			p.setUsageTime(saved.getUsageTime());
			p.setSexPublic(saved.getSexPublic());
			p.setAgePublic(saved.getAgePublic());
			p.setLocationPublic(saved.getLocationPublic());
			p.setIndustryPublic(saved.getIndustryPublic());
		}
		Profile form = state.profile(user.userId);
		p.setUserId(user.userId);
		p.setUser(Beans.user(user, state));
		p.setSex(user.sex);
		p.setSexStr(user.sex == 1 ? "男" : user.sex == 2 ? "女" : "");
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
		p.setUserDesc(form.userDesc);
		p.setFollowStatus(followStatus(viewerId, user.userId));
		p.setFollowerCount(state.followersOfUser(user.userId).size());
		p.setFollowingCount(state.followedBy(user.userId).size());
		p.setTopicCount(state.topicsBy(user.userId).size());
		p.setReputation(form.reputation);
		p.setTotalInfluence(form.totalInfluence);
		p.setCurrentLevelMaxInfluence(form.currentLevelMaxInfluence);
		p.setLevelUpProgress(form.currentLevelMaxInfluence > 0
				? (int) Math.min(100, form.totalInfluence * 100 / form.currentLevelMaxInfluence) : 0);
		p.setpUserTask(user.userId == viewerId ? userTask(user, state) : null);
		return p;
	}

	/**
	 * The user's new-user task while it is open (not all of its three taskStatus bits set: joined a
	 * group, downloaded, posted): its step is one more than the tasks done ("1" to "3"), at the
	 * first level, with his influence; null once done.
	 */
	static PUserTask userTask(User user, ServerState state) {
		if ((user.taskStatus & 7) == 7) {
			return null;
		}
		PUserTask task = new PUserTask();
		task.setTaskStatus(String.valueOf(1 + Integer.bitCount(user.taskStatus & 7)));
		task.setTotalInfluence(state.profile(user.userId).totalInfluence);
		task.setFirstLevel(true);
		return task;
	}

	/** PFollower's statuses: 4 oneself, 3 both follow, 1 the viewer follows, 5 followed by him, 2 neither. */
	private int followStatus(long viewerId, long userId) {
		if (viewerId == userId) {
			return PFollower.SELF;
		}
		boolean follows = state.followsUser(viewerId, userId);
		boolean followed = state.followsUser(userId, viewerId);
		return follows && followed ? PFollower.FRIEND : follows ? PFollower.FOLLOW
				: followed ? PFollower.FOLLOWER : PFollower.UNFOLLOW;
	}

	/** The share of the form's fields filled in, in percent. */
	private int profileComplete(User user) {
		Profile form = state.profile(user.userId);
		String[] fields = {form.realName, form.province, form.city, form.industry, form.phoneModel,
				form.phoneNum, form.userDesc};
		int filled = user.sex != 0 ? 1 : 0;
		for (String f : fields) {
			filled += f != null && f.trim().length() > 0 ? 1 : 0;
		}
		return filled * 100 / FORM_FIELDS;
	}
}
