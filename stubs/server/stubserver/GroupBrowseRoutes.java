// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroupTop;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.legc.protocolv3.topic.PLikeTopic;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv4.group.PGroupBoard;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.legc.protocolv4.user.PUserSimpleProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A group's screen (GroupTopicNewActivity) and its sub-screens: topics by score with the header
 * (the newest version, the announcements), hot topics, the board, members and admins, versions,
 * and the download record and task status.
 * The group's info for its menu is GroupRoutes' /hunter/group/info.
 */
class GroupBrowseRoutes {
	/** Task bit the server sets for a user's first download (bit 1 joins a group, bit 4 posts). */
	static final int TASK_DOWNLOAD = 2;

	private final ServerState state;

	GroupBrowseRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/group/getTopicWithScoreV2", this::topicsWithScore);
		router.add("/hunter/hotTopic/getHotTopic", this::hotTopics);
		router.add("/hunter/group/getGroupBoard", this::board);
		router.add("/legc3/producttimeline/getProductfollow/{type}/{groupId}", this::followers);
		router.add("/hunter/group/getResource", this::resources);
		router.add("/hunter/downloadRecord", this::downloadRecord);
	}

	/**
	 * groupId, paging. The group's topics by score; sortId is the place from the end, so the
	 * app's minId cursor pages on. The first page starts with the PGroupTop header and holds the
	 * PLikeTopic block (the most liked topics) as its third row; reading it marks the group read.
	 */
	Reply topicsWithScore(Request request) {
		long groupId = request.longParam("groupId", -1);
		long viewerId = request.userId();
		synchronized (state) {
			if (state.group(groupId) == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			List<Topic> ranked = TopicBeans.byScore(groupId, state);
			List<PTopic> all = new ArrayList<PTopic>();
			for (int i = 0; i < ranked.size(); i++) {
				PTopic p = TopicBeans.topic(ranked.get(i), viewerId, 2, state);
				p.setSortId((long) (ranked.size() - i));
				all.add(p);
			}
			List<PTopic> page = Paging.page(all, request);
			List<IData> items = new ArrayList<IData>(page);
			if (!"loadmore".equals(request.param("mode"))) {
				PLikeTopic liked = new PLikeTopic();
				liked.getpTopics().addAll(hot(groupId, viewerId));
				int at = Math.min(2, items.size());
				liked.setSortId(at > 0 ? items.get(at - 1).getSortId() : 0L);
				items.add(at, liked);
				items.add(0, header(groupId, viewerId, ranked.size()));
				state.markGroupRead(viewerId, groupId);
			}
			return Reply.data(Paging.status(all, page), items);
		}
	}

	private PGroupTop header(long groupId, long viewerId, int topicCount) {
		PGroupTop top = new PGroupTop();
		top.setSumOfTopic(topicCount);
		List<PAnnouncement> announcements = new ArrayList<PAnnouncement>();
		AnnouncementRoutes announcementRoutes = new AnnouncementRoutes(state);
		for (Announcement a : AnnouncementRoutes.newestFirst(state.announcementsOf(groupId))) {
			announcements.add(announcementRoutes.announcement(a, viewerId));
		}
		top.setAnnouncements(announcements);
		Resource newest = null;
		for (Resource r : state.resourcesOf(groupId)) {
			if (newest == null || r.versionCode > newest.versionCode) {
				newest = r;
			}
		}
		top.setResource(newest == null ? null : TopicBeans.resource(newest, viewerId, state));
		return top;
	}

	/** The group's liked topics, most likes first (newer first when equal); sortId = place from the end. */
	private List<PTopic> hot(long groupId, long viewerId) {
		List<Topic> liked = new ArrayList<Topic>();
		for (Topic t : state.topicsOf(groupId)) {
			if (!state.likers(1, t.id).isEmpty()) {
				liked.add(t);
			}
		}
		Collections.sort(liked, new Comparator<Topic>() {
			@Override
			public int compare(Topic a, Topic b) {
				int byLikes = Integer.compare(state.likers(1, b.id).size(), state.likers(1, a.id).size());
				return byLikes != 0 ? byLikes : Long.compare(b.createTime, a.createTime);
			}
		});
		List<PTopic> result = new ArrayList<PTopic>();
		for (int i = 0; i < liked.size(); i++) {
			PTopic p = TopicBeans.topic(liked.get(i), viewerId, 2, state);
			p.setSortId((long) (liked.size() - i));
			result.add(p);
		}
		return result;
	}

	/** groupId, paging: the group's liked topics, most likes first. */
	Reply hotTopics(Request request) {
		long groupId = request.longParam("groupId", -1);
		synchronized (state) {
			return Paging.reply(hot(groupId, request.userId()), request);
		}
	}

	/**
	 * groupId: the members by their grade in the group, 10 for each topic, 2 for each comment and
	 * 5 for each like their topics got there; ranking from 1.
	 */
	Reply board(Request request) {
		final long groupId = request.longParam("groupId", -1);
		synchronized (state) {
			List<User> members = state.membersOf(groupId);
			final List<Long> grades = new ArrayList<Long>();
			for (User u : members) {
				grades.add(grade(u.userId, groupId));
			}
			List<Integer> order = new ArrayList<Integer>();
			for (int i = 0; i < members.size(); i++) {
				order.add(i);
			}
			Collections.sort(order, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					return Long.compare(grades.get(b), grades.get(a));
				}
			});
			List<PGroupBoard> rows = new ArrayList<PGroupBoard>();
			for (int i = 0; i < order.size(); i++) {
				PGroupBoard row = new PGroupBoard();
				row.setRanking(i + 1);
				row.setGrade(grades.get(order.get(i)));
				row.setpUser(Beans.user(members.get(order.get(i)), state));
				rows.add(row);
			}
			return Reply.data(PDataResponse.CODE_OK_NOMORE, rows);
		}
	}

	private long grade(long userId, long groupId) {
		long grade = 0;
		for (Topic t : state.topicsOf(groupId)) {
			if (t.ownerId == userId) {
				grade += 10 + 5 * state.likers(1, t.id).size();
			}
			for (Comment c : state.commentsOf(t.id)) {
				if (c.ownerId == userId) {
					grade += 2;
				}
			}
		}
		return grade;
	}

	/** Path type (1 admins, else members) and groupId, paging: newest first; sortId = place from the end. */
	Reply followers(Request request) {
		long groupId;
		try {
			groupId = Long.parseLong(request.pathParam("groupId"));
		} catch (NumberFormatException e) {
			return Reply.status(PDataResponse.CODE_REQUEST_ERR);
		}
		boolean adminsOnly = "1".equals(request.pathParam("type"));
		long viewerId = request.userId();
		synchronized (state) {
			List<User> users = adminsOnly ? state.adminsOf(groupId) : state.membersOf(groupId);
			List<PUserFollowInfo> rows = new ArrayList<PUserFollowInfo>();
			for (int i = users.size() - 1; i >= 0; i--) {
				User u = users.get(i);
				PUserFollowInfo row = new PUserFollowInfo();
				row.setId(u.userId);
				row.setUser(Beans.user(state.user(viewerId), state));
				row.setFollowUser(Beans.user(u, state));
				row.setSelf(u.userId == viewerId);
				row.setSortId((long) (i + 1));
				rows.add(row);
			}
			return Paging.reply(rows, request);
		}
	}

	/** groupId, packageInfo: the group's versions, newest first, all in one page. */
	Reply resources(Request request) {
		long groupId = request.longParam("groupId", -1);
		synchronized (state) {
			List<Resource> list = state.resourcesOf(groupId);
			Collections.sort(list, new Comparator<Resource>() {
				@Override
				public int compare(Resource a, Resource b) {
					return Integer.compare(b.versionCode, a.versionCode);
				}
			});
			List<PResource> items = new ArrayList<PResource>();
			for (Resource r : list) {
				items.add(TopicBeans.resource(r, request.userId(), state));
			}
			return Reply.data(PDataResponse.CODE_OK_NOMORE, items);
		}
	}

	/** resIds (comma separated), model, taskStatus?: records the downloads; the first sets the download task bit. */
	Reply downloadRecord(Request request) {
		synchronized (state) {
			User user = state.user(request.userId());
			for (String id : request.param("resIds", "").split(",")) {
				try {
					long resourceId = Long.parseLong(id.trim());
					if (state.resource(resourceId) != null) {
						state.recordDownload(user.userId, resourceId);
						user.taskStatus |= TASK_DOWNLOAD;
					}
				} catch (NumberFormatException e) {
					// not an id: nothing recorded
				}
			}
			return Reply.ok(profile(user));
		}
	}

	private PUserSimpleProfile profile(User user) {
		PUserSimpleProfile p = new PUserSimpleProfile();
		p.setUserId(user.userId);
		p.setNickname(user.nickname);
		p.setLevel(user.level);
		p.setTaskStatus(user.taskStatus);
		return p;
	}
}
