// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PTopic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The older product screens (ui.products, ui.productcenter, ui.main.ProductEventActivity) and topic
 * admin (ui.topicadmin): joining a group and asking whether one is in it, the groups one follows, a
 * product's home (the group, then its announcements and versions) and its topics, the news of one's
 * groups, and a group's tags.
 */
class OlderProductRoutes {
	private final ServerState state;

	OlderProductRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/legc3/group/joinGroup", this::join);
		router.add("/legc3/group/isJoinedGroup", this::isJoined);
		router.add("/legc3/producttimeline/getProductfollow", this::followedGroups);
		router.add("/legc3/producttimeline/productHome", this::productHome);
		router.add("/legc3/producttimeline/getProductTopic/{groupId}", this::productTopics);
		router.add("/legc3/product/getProductEvent", this::productEvents);
		router.add("/legc3/producttimeline/getPronductNewDataCount", this::newProductEventCount);
		router.add("/legc3/topicadmin/getGroupTags", this::groupTags);
	}

	/** groupId: the session's user joins the group; answers it. */
	Reply join(Request request) {
		synchronized (state) {
			Group group = state.group(request.longParam("groupId", 0));
			if (group == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			state.join(request.userId(), group.id);
			return Reply.ok(Beans.group(group, request.userId(), state));
		}
	}

	/** groupId: body status 200 when the session's user is in the group, 201 when not. */
	Reply isJoined(Request request) {
		synchronized (state) {
			boolean member = state.isMember(request.userId(), request.longParam("groupId", 0));
			return Reply.status(member ? PDataResponse.CODE_OK : PDataResponse.CODE_OK_NOMORE);
		}
	}

	/** The session's user's groups. */
	Reply followedGroups(Request request) {
		List<PGroup> items = new ArrayList<PGroup>();
		synchronized (state) {
			for (Group group : state.groupsOf(request.userId())) {
				items.add(Beans.group(group, request.userId(), state));
			}
		}
		return Reply.data(PDataResponse.CODE_OK_NOMORE, items);
	}

	/**
	 * productId (the group), paging: a refresh starts with the group (teamCount = its admins), then
	 * its announcements and versions, newest first (sortId = the time they were posted).
	 */
	Reply productHome(Request request) {
		synchronized (state) {
			Group group = state.group(request.longParam("productId", 0));
			if (group == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			List<IData> all = news(Collections.singletonList(group));
			List<IData> page = Paging.page(all, request);
			List<IData> items = new ArrayList<IData>();
			if (!"loadmore".equals(request.param("mode"))) {
				PGroup p = Beans.group(group, request.userId(), state);
				p.setTeamCount(state.adminsOf(group.id).size());
				p.setSortId(page.isEmpty() ? 0L : page.get(0).getSortId().longValue());
				items.add(p);
			}
			items.addAll(page);
			return Reply.data(all.isEmpty() ? PDataResponse.CODE_OK_NOMORE : Paging.status(all, page), items);
		}
	}

	/** Paging: the announcements and versions of the session's user's groups, newest first. */
	Reply productEvents(Request request) {
		synchronized (state) {
			return Paging.reply(news(state.groupsOf(request.userId())), request);
		}
	}

	/** maxId: how many of the news of the session's user's groups are newer. */
	Reply newProductEventCount(Request request) {
		long maxId = request.longParam("maxId", Long.MAX_VALUE);
		long count = 0;
		synchronized (state) {
			for (IData item : news(state.groupsOf(request.userId()))) {
				count += item.getSortId().longValue() > maxId ? 1 : 0;
			}
		}
		return OlderRoutes.newDataCount(count);
	}

	/** {groupId}, paging: the group's topics, newest first. */
	Reply productTopics(Request request) {
		long groupId;
		try {
			groupId = Long.parseLong(request.pathParam("groupId"));
		} catch (NumberFormatException e) {
			return Reply.status(PDataResponse.CODE_REQUEST_ERR);
		}
		synchronized (state) {
			List<PTopic> items = new ArrayList<PTopic>();
			for (Topic t : ServerState.newestFirst(state.topicsOf(groupId))) {
				items.add(TopicBeans.topic(t, request.userId(), 0, state));
			}
			return Paging.reply(items, request);
		}
	}

	/** groupId: for an admin of the group, its tags. */
	Reply groupTags(Request request) {
		long groupId = request.longParam("groupId", -1);
		synchronized (state) {
			if (state.group(groupId) == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			if (!state.isAdmin(request.userId(), groupId)) {
				return Reply.status(PDataResponse.CODE_NO_PERMISSION);
			}
			return Reply.data(PDataResponse.CODE_OK, TopicBeans.tags(groupId, 0, state, true));
		}
	}

	/** The groups' announcements and versions, newest first (sortId = the time they were posted). */
	private List<IData> news(List<Group> groups) {
		List<IData> all = new ArrayList<IData>();
		for (Group group : groups) {
			for (Announcement a : state.announcementsOf(group.id)) {
				all.add(announcement(a, group));
			}
			for (Resource r : state.resourcesOf(group.id)) {
				all.add(OlderDownloadRoutes.resource(r, state));
			}
		}
		newestFirst(all);
		return all;
	}

	/** Beans of the older timelines, newest first by their sortId (the time posted, or the id). */
	static void newestFirst(List<IData> items) {
		Collections.sort(items, new Comparator<IData>() {
			@Override
			public int compare(IData a, IData b) {
				return Long.compare(b.getSortId().longValue(), a.getSortId().longValue());
			}
		});
	}

	private PAnnouncement announcement(Announcement a, Group group) {
		PAnnouncement p = new PAnnouncement();
		p.setId(a.id);
		p.setGroupId(group.id);
		p.setGroupName(group.name);
		p.setLogo(new PImage(group.logo));
		User owner = state.user(a.ownerId);
		p.setOwner(owner != null ? Beans.user(owner, state) : null);
		p.setTitle(a.title);
		p.setContent(a.content);
		p.setImgs(new ArrayList<PImage>());
		p.setCreateTime(a.createTime);
		p.setCommentsCount(0);
		p.setLikeCount(state.likers(2, a.id).size());
		p.setSortId(a.createTime);
		return p;
	}
}
