// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.mobilepage.P3gUrl;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Group announcements: a group's list, the user's unread ones (from the home screen) and clearing
 * them, one announcement with its resource and comments (opening it reads it), and the pages the
 * detail screens load: an announcement's and a system notice's, and the link of an announcement's
 * page (the older share).
 */
class AnnouncementRoutes {
	/** The refType of an announcement's comments, as the app sends it. */
	static final String ANNOUNCEMENT = "/legc3/product/getAnnoucementDetail";

	private final ServerState state;

	AnnouncementRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/group/getAnnoucement", this::groupAnnouncements);
		router.add("/hunter/index/getUserAnnouncementList", this::unreadAnnouncements);
		router.add("/hunter/index/clearUserAnnouncementList", this::clearUnread);
		router.add("/hunter/group/getAnnoucementDetail", this::detail);
		router.add("/hunter/group/getAnnouncementPage", this::announcementPage);
		router.open("/hunter/notification/getSysNotifyPage", this::sysNotifyPage);
		router.add("/legc3/3g/announcement3g", this::announcement3g);
	}

	/** groupId: the group's announcements, newest first; a refresh that finds none newer than maxId answers 202. */
	Reply groupAnnouncements(Request request) {
		List<PAnnouncement> all = new ArrayList<PAnnouncement>();
		synchronized (state) {
			for (Announcement a : newestFirst(state.announcementsOf(request.longParam("groupId", 0)))) {
				all.add(announcement(a, request.userId()));
			}
		}
		long maxId = request.longParam("maxId", -1);
		if ("refresh".equals(request.param("mode")) && maxId > 0
				&& (all.isEmpty() || all.get(0).getSortId().longValue() <= maxId)) {
			return Reply.status(PDataResponse.CODE_OK_NOUPDATE);
		}
		return Paging.reply(all, request);
	}

	/** The user's unread announcements in his groups, newest first; a refresh always answers the first page. */
	Reply unreadAnnouncements(Request request) {
		List<PAnnouncement> all = new ArrayList<PAnnouncement>();
		synchronized (state) {
			for (Announcement a : newestFirst(state.unreadAnnouncementList(request.userId()))) {
				all.add(announcement(a, request.userId()));
			}
		}
		return Paging.reply(all, request);
	}

	/** The user has read all his announcements. */
	Reply clearUnread(Request request) {
		state.markAnnouncementsRead(request.userId());
		return Reply.ok();
	}

	/**
	 * refId [, commentId]: a refresh answers [PAnnouncement, its PResource if it has one, the first
	 * page of comments] and reads the announcement; else the comments after or before the cursors.
	 */
	Reply detail(final Request request) {
		synchronized (state) {
			final Announcement a = state.announcement(request.longParam("refId", 0));
			if (a == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			return detailPage(request, state.commentsOf(a.id), state, new Header() {
				public void add(List<IData> items, boolean canLoadBefore) {
					state.openAnnouncement(request.userId(), a.id);
					PAnnouncement header = announcement(a, request.userId());
					header.setCanLoadBefore(canLoadBefore);
					items.add(header);
					Resource resource = a.resourceId != 0 ? state.resource(a.resourceId) : null;
					if (resource != null) {
						items.add(TopicBeans.resource(resource, request.userId(), state));
					}
				}
			});
		}
	}

	/** What a refresh of a detail puts before its comments. */
	interface Header {
		void add(List<IData> items, boolean canLoadBefore);
	}

	/**
	 * A detail's comments, paged: a refresh answers the header and the first page of comments (from
	 * commentId when one is named); "loadmore" answers the comments after the higher cursor,
	 * "loadbefore" those before the lower one (the app swaps the two at times and sends -1 for one it
	 * has not read).
	 */
	static Reply detailPage(Request request, List<Comment> comments, ServerState state, Header header) {
		int maxSize = (int) request.longParam("maxSize", 10);
		String mode = request.param("mode", "refresh");
		long x = request.longParam("minId", -1);
		long y = request.longParam("maxId", -1);
		List<IData> items = new ArrayList<IData>();
		int from = 0;
		int to;
		int status;
		if ("loadbefore".equals(mode)) {
			long before = x > 0 && (y <= 0 || x < y) ? x : y;
			to = 0;
			while (to < comments.size() && comments.get(to).id < before) {
				to++;
			}
			from = Math.max(0, to - maxSize);
			status = from > 0 ? PDataResponse.CODE_OK : PDataResponse.CODE_OK_NOBEFORE;
		} else {
			if ("loadmore".equals(mode)) {
				while (from < comments.size() && comments.get(from).id <= Math.max(x, y)) {
					from++;
				}
			} else {
				long commentId = request.longParam("commentId", -1);
				while (commentId > 0 && from < comments.size() && comments.get(from).id < commentId) {
					from++;
				}
				if (from == comments.size()) {
					from = 0;
				}
				header.add(items, from > 0);
			}
			to = Math.min(comments.size(), from + maxSize);
			status = to < comments.size() ? PDataResponse.CODE_OK : PDataResponse.CODE_OK_NOMORE;
		}
		for (Comment c : comments.subList(from, to)) {
			items.add(DetailRoutes.comment(c, state));
		}
		return Reply.data(status, items);
	}

	/** refId [, notitle=1]: the announcement as a page. */
	Reply announcementPage(Request request) {
		Announcement a = state.announcement(request.longParam("refId", 0));
		if (a == null) {
			return Reply.httpError(404);
		}
		return page("1".equals(request.param("notitle")) ? null : a.title, a.content);
	}

	/** refId: the link of the announcement's page, as its detail gives it (the older share). */
	Reply announcement3g(Request request) {
		synchronized (state) {
			Announcement a = state.announcement(request.longParam("refId", 0));
			return a == null ? Reply.status(PDataResponse.CODE_REQUEST_ERR)
					: link(announcement(a, request.userId()).getExternalPageUrl());
		}
	}

	/** A page's link as the older share reads it. */
	static Reply link(String url) {
		P3gUrl p = new P3gUrl();
		p.setUrl(url);
		return Reply.ok(p);
	}

	/** refId: the system notice as a page (opened from the status bar, with no session). */
	Reply sysNotifyPage(Request request) {
		SysNotice notice = state.sysNotice(request.longParam("refId", 0));
		if (notice == null) {
			return Reply.httpError(404);
		}
		return page(notice.title, notice.content);
	}

	private static Reply page(String title, String content) {
		String html = "<html><head><meta charset=\"utf-8\"></head><body>"
				+ (title != null ? "<h3>" + title + "</h3>" : "") + "<p>" + content + "</p></body></html>";
		return Reply.bytes(200, "text/html; charset=utf-8", html.getBytes(Request.utf8()));
	}

	PAnnouncement announcement(Announcement a, long viewerId) {
		PAnnouncement p = new PAnnouncement();
		p.setId(a.id);
		p.setGroupId(a.groupId);
		Group group = state.group(a.groupId);
		if (group != null) {
			p.setGroupName(group.name);
			p.setLogo(new PImage(group.logo));
		}
		User owner = state.user(a.ownerId);
		p.setOwner(owner != null ? Beans.user(owner, state) : null);
		p.setTitle(a.title);
		p.setContent(a.content);
		p.setImgs(new ArrayList<PImage>());
		p.setRomUrl("");
		ReplacementServer server = ReplacementServer.running();
		p.setExternalPageUrl((server != null ? server.baseUrl() : "") + "/hunter/group/getAnnouncementPage?refId=" + a.id);
		p.setCreateTime(a.createTime);
		p.setCommentsCount(state.commentsOf(a.id).size());
		List<Long> likers = state.likers(2, a.id);
		p.setLike(likers.contains(viewerId));
		p.setLikeCount(likers.size());
		p.setLikeUsers(TopicBeans.users(likers, state));
		p.setSortId(a.id);
		return p;
	}

	static List<Announcement> newestFirst(List<Announcement> list) {
		List<Announcement> sorted = new ArrayList<Announcement>(list);
		Collections.sort(sorted, new Comparator<Announcement>() {
			@Override
			public int compare(Announcement a, Announcement b) {
				return Long.compare(b.id, a.id);
			}
		});
		return sorted;
	}
}
