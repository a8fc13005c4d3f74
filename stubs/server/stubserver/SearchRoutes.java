// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.group.PGroups;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv3.user.PUsers;
import com.lenovo.legc.protocolv4.user.PUserHomeProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Search: the keyword kw is looked for, case aside, in the users' nicknames and user names, the
 * groups' names and the topics' titles and contents. Lists come newest (highest sortId) first; a
 * load-more goes on below its minId cursor, maxSize at a time (all when the app sends none).
 */
class SearchRoutes {
	private final ServerState state;

	SearchRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/legc3/search", this::search);
		router.add("/legc3/search/group", this::groups);
		router.add("/legc3/search/users", this::users);
	}

	/**
	 * kw: on the first page the users (one card, or a PUsers row when several match), then the
	 * groups (likewise, PGroups), then the topics; a load-more goes on with the topics.
	 */
	Reply search(Request request) {
		String kw = request.param("kw");
		List<IData> items = new ArrayList<IData>();
		List<Topic> topics = new ArrayList<Topic>();
		synchronized (state) {
			if (!"loadmore".equals(request.param("mode"))) {
				List<User> users = matchingUsers(kw);
				if (users.size() == 1) {
					items.add(user(users.get(0)));
				} else if (users.size() > 1) {
					PUsers row = new PUsers();
					for (User u : users) {
						row.getUsers().add(Beans.user(u, state));
					}
					items.add(row);
				}
				List<Group> groups = matchingGroups(kw);
				if (groups.size() == 1) {
					items.add(Beans.group(groups.get(0), request.userId(), state));
				} else if (groups.size() > 1) {
					PGroups row = new PGroups();
					for (Group g : groups) {
						row.getGroups().add(Beans.group(g, request.userId(), state));
					}
					items.add(row);
				}
			}
			for (Topic t : state.topics()) {
				if (matches(kw, t.title) || matches(kw, t.content)) {
					topics.add(t);
				}
			}
			ServerState.newestFirst(topics);
			List<Long> ids = new ArrayList<Long>();
			for (Topic t : topics) {
				ids.add(t.id);
			}
			int[] page = page(ids, request);
			for (Topic t : topics.subList(page[0], page[1])) {
				items.add(TopicBeans.topic(t, request.userId(), 2, state));
			}
			return Reply.data(page[1] < topics.size() ? PDataResponse.CODE_OK : PDataResponse.CODE_OK_NOMORE, items);
		}
	}

	/** kw [, pageNo, mode, minId, maxSize]: the matching groups, each as the user sees it. */
	Reply groups(Request request) {
		List<PGroup> items = new ArrayList<PGroup>();
		synchronized (state) {
			List<Group> groups = matchingGroups(request.param("kw"));
			List<Long> ids = new ArrayList<Long>();
			for (Group g : groups) {
				ids.add(g.id);
			}
			int[] page = page(ids, request);
			for (Group g : groups.subList(page[0], page[1])) {
				items.add(Beans.group(g, request.userId(), state));
			}
			return Reply.data(page[1] < groups.size() ? PDataResponse.CODE_OK : PDataResponse.CODE_OK_NOMORE, items);
		}
	}

	/** kw, mode, minId, maxSize: the matching users, a certified one as his home profile. */
	Reply users(Request request) {
		List<IData> items = new ArrayList<IData>();
		synchronized (state) {
			List<User> users = matchingUsers(request.param("kw"));
			List<Long> ids = new ArrayList<Long>();
			for (User u : users) {
				ids.add(u.userId);
			}
			int[] page = page(ids, request);
			for (User u : users.subList(page[0], page[1])) {
				items.add(user(u));
			}
			return Reply.data(page[1] < users.size() ? PDataResponse.CODE_OK : PDataResponse.CODE_OK_NOMORE, items);
		}
	}

	private static boolean matches(String kw, String text) {
		return kw != null && kw.trim().length() > 0 && text != null
				&& text.toLowerCase(Locale.ROOT).contains(kw.trim().toLowerCase(Locale.ROOT));
	}

	/** Highest id first. */
	private List<User> matchingUsers(String kw) {
		List<User> result = new ArrayList<User>();
		for (User u : state.users()) {
			if (matches(kw, u.nickname) || matches(kw, u.userName)) {
				result.add(u);
			}
		}
		Collections.sort(result, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				return Long.compare(b.userId, a.userId);
			}
		});
		return result;
	}

	/** Highest id first. */
	private List<Group> matchingGroups(String kw) {
		List<Group> result = new ArrayList<Group>();
		for (Group g : state.groups()) {
			if (matches(kw, g.name)) {
				result.add(g);
			}
		}
		Collections.sort(result, new Comparator<Group>() {
			@Override
			public int compare(Group a, Group b) {
				return Long.compare(b.id, a.id);
			}
		});
		return result;
	}

	/**
	 * The [from, to) range of this request's page in a list sorted by descending sortId: on a
	 * load-more it starts below minId; maxSize long at most.
	 */
	private static int[] page(List<Long> sortIds, Request request) {
		int from = 0;
		if ("loadmore".equals(request.param("mode"))) {
			long minId = request.longParam("minId", Long.MAX_VALUE);
			while (from < sortIds.size() && sortIds.get(from) >= minId) {
				from++;
			}
		}
		long maxSize = request.longParam("maxSize", Integer.MAX_VALUE);
		int to = (int) Math.min(sortIds.size(), from + Math.max(0, maxSize));
		return new int[] {from, to};
	}

	/** A plain user as a PUser; a certified one (official, admin) as his PUserHomeProfile. */
	private IData user(User u) {
		if (!"official".equals(u.level) && !"adminuser".equals(u.level)) {
			PUser p = Beans.user(u, state);
			p.setSortId(u.userId);
			return p;
		}
		PUserHomeProfile p = new PUserHomeProfile();
		p.setUserId(u.userId);
		p.setLoginname(u.userName);
		p.setNickname(u.nickname);
		p.setAvatar(new PImage(u.avatar != null ? u.avatar : state.defaultAvatar()));
		p.setLevel(u.level);
		p.setTaskStatus(u.taskStatus);
		p.setSex(u.sex);
		p.setSortId(u.userId);
		return p;
	}
}
