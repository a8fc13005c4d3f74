// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.PStringObject;
import com.lenovo.legc.protocolv3.discover.PDiscover;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.group.PGroupClazz;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.group.PGroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Groups: the recommendations of the first log-in, the discover tab, the groups of a category,
 * a group's details, joining and leaving. A group's status is 2 for its members, else 1.
 */
class GroupRoutes {
	private final ServerState state;

	GroupRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/index/getRecommandGroups", this::recommendGroups);
		router.add("/legc3/group/discover", this::discover);
		router.add("/legc3/group/getGroups", this::groups);
		router.add("/hunter/group/info", this::info);
		router.add("/hunter/group/joinGroup", this::join);
		router.add("/legc3/group/leaveGroup", this::leave);
	}

	/** channel: every group, most members first. */
	Reply recommendGroups(Request request) {
		List<PGroup> items = new ArrayList<PGroup>();
		synchronized (state) {
			for (Group group : byMembers(state.groups())) {
				items.add(Beans.group(group, request.userId(), state));
			}
		}
		return Reply.data(PDataResponse.CODE_OK_NOMORE, items);
	}

	/**
	 * min: one PDiscover with the groups the user is not in (most members first; each time it is
	 * asked again the next three lead, as the app shows three), the categories,
	 * the activities (newest first, as AwardRoutes lists them) and the newest open recruit.
	 */
	Reply discover(Request request) {
		PDiscover discover = new PDiscover();
		List<PGroup> groups = new ArrayList<PGroup>();
		List<PGroupClazz> clazzes = new ArrayList<PGroupClazz>();
		synchronized (state) {
			for (Group group : byMembers(state.groups())) {
				if (!state.isMember(request.userId(), group.id)) {
					groups.add(Beans.group(group, request.userId(), state));
				}
			}
			Collections.rotate(groups, -3 * state.nextDiscoverTurn(request.userId()));
			for (Category category : state.categories()) {
				clazzes.add(Beans.groupClazz(category));
			}
			discover.setpActivities(new AwardRoutes(state).activities(request.userId()));
			List<Recruit> recruits = state.recruits();
			Collections.reverse(recruits);
			for (Recruit r : recruits) {
				if (!r.close) {
					discover.setpRecruit(new RecruitRoutes(state).recruit(r, request.userId()));
					break;
				}
			}
		}
		discover.setGroups(groups);
		discover.setGroupClazzes(clazzes);
		return Reply.ok(discover);
	}

	/** clazz, filter (the app sends 0 only): the groups of a category, most members first. */
	Reply groups(Request request) {
		long clazz = request.longParam("clazz", 0);
		List<PGroup> items = new ArrayList<PGroup>();
		synchronized (state) {
			for (Group group : byMembers(state.groups())) {
				if (clazz <= 0 || group.categoryId == clazz) {
					items.add(Beans.group(group, request.userId(), state));
				}
			}
		}
		return Reply.data(PDataResponse.CODE_OK_NOMORE, items);
	}

	/** groupId [, packageInfo]: the group with its member count, admins and members. */
	Reply info(Request request) {
		synchronized (state) {
			Group group = state.group(request.longParam("groupId", 0));
			if (group == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			PGroupInfo info = new PGroupInfo();
			Beans.fillGroup(info, group, request.userId(), state);
			List<PUser> admins = new ArrayList<PUser>();
			List<PUser> members = new ArrayList<PUser>();
			for (User admin : state.adminsOf(group.id)) {
				admins.add(Beans.user(admin, state));
			}
			for (User member : state.membersOf(group.id)) {
				members.add(Beans.user(member, state));
			}
			info.setMemberCount(members.size());
			info.setAdminUsers(admins);
			info.setMemberUsers(members);
			return Reply.ok(info);
		}
	}

	/**
	 * groupId [, taskStatus]: the user joins (a second join changes nothing) and has done the
	 * join task; answers the group's newest topic id, which the app keeps as what it has read.
	 */
	Reply join(Request request) {
		synchronized (state) {
			Group group = state.group(request.longParam("groupId", 0));
			if (group == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			state.join(request.userId(), group.id);
			state.user(request.userId()).taskStatus |= 1;
			long maxId = 0;
			for (Topic topic : state.topicsOf(group.id)) {
				maxId = Math.max(maxId, topic.id);
			}
			PStringObject str = new PStringObject();
			str.setStr(String.valueOf(maxId));
			return Reply.ok(str);
		}
	}

	/** groupId: the user leaves (leaving a group one is not in changes nothing). */
	Reply leave(Request request) {
		synchronized (state) {
			Group group = state.group(request.longParam("groupId", 0));
			if (group == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			state.leave(request.userId(), group.id);
			return Reply.ok();
		}
	}

	/** Most members first, then by id. */
	private List<Group> byMembers(List<Group> groups) {
		final List<Group> sorted = new ArrayList<Group>(groups);
		Collections.sort(sorted, new Comparator<Group>() {
			@Override
			public int compare(Group a, Group b) {
				int byCount = state.memberCount(b.id) - state.memberCount(a.id);
				return byCount != 0 ? byCount : Long.compare(a.id, b.id);
			}
		});
		return sorted;
	}
}
