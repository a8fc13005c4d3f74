// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.login.PDeviceInfo;
import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.topic.TopicInexistence;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.notification.PSystemNotify;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.legc.protocolv4.resource.PResourceDistribute;
import com.lenovo.legc.protocolv4.resource.PResourceExtraInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A topic, resource or system notice with its comments (DetailFragment and its kin), and
 * writing a comment or a reply (EditorController). Comments run oldest first: a refresh gives the
 * header and the first page (from commentId when one is named, with canLoadBefore when earlier
 * ones exist), "loadmore" the page after the highest cursor, "loadbefore" the page before the
 * lowest; the app sends the two cursors swapped at times, and -1 for one it has not read yet, so
 * only their order counts and a cursor below 1 is none.
 */
class DetailRoutes {
	static final String TOPIC = "/legc3/index/getTopicDetail";
	static final String RESOURCE = "/legc3/notification/getResourceDetail";
	static final String SYS_NOTIFY = "/hunter/notification/getSysNotifyDetail";

	private final ServerState state;

	DetailRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/group/getTopicDetailWithLike", this::topicDetail);
		router.add("/hunter/resource/getResourceDetail", this::resourceDetail);
		router.add("/hunter/notification/getSysNotifyDetail", this::sysNotifyDetail);
		router.add("/hunter/resource/getResourcePage", this::resourcePage);
		router.add("/legc3/3g/resource3g", this::resource3g);
		router.add("/legc3/comment/submitComment", this::submitComment);
	}

	/** refId → [PTopic, PComment...], or [TopicInexistence] for a topic the server no longer has. */
	Reply topicDetail(Request request) {
		synchronized (state) {
			Topic topic = state.topic(request.longParam("refId", 0));
			if (topic == null) {
				return Reply.data(PDataResponse.CODE_OK_NOMORE, Collections.singletonList(new TopicInexistence()));
			}
			NotificationRoutes.read(state, request);
			return page(request, TopicBeans.viewedBy(topic(topic, state), topic, request.userId(), state), topic.id);
		}
	}

	/** refId (DetailFragment) or resourceId (GroupResourceDetailFragment) → [PResource, PComment...]. */
	Reply resourceDetail(Request request) {
		synchronized (state) {
			Resource resource = state.resource(request.longParam("refId", request.longParam("resourceId", 0)));
			if (resource == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			return page(request, resource(resource), resource.id);
		}
	}

	/** refId → [PSystemNotify, PComment...]. */
	Reply sysNotifyDetail(Request request) {
		synchronized (state) {
			SysNotice notice = state.sysNotice(request.longParam("refId", 0));
			if (notice == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			PSystemNotify p = new PSystemNotify();
			p.setId(notice.id);
			p.setTitle(notice.title);
			p.setContent(notice.content);
			p.setUser(Beans.user(state.user(notice.ownerId), state));
			p.setCreateTime(notice.createTime);
			p.setCommentsCount(state.commentsOf(notice.id).size());
			p.setImages(new ArrayList<PImage>());
			ReplacementServer server = ReplacementServer.running();
			p.setExternalPageUrl((server != null ? server.baseUrl() : "") + "/hunter/notification/getSysNotifyPage?refId=" + notice.id);
			p.setSortId(notice.id);
			NotificationRoutes.read(state, request);
			return page(request, p, notice.id);
		}
	}

	/** refId → the resource's notes as a page (the WebView of GroupResourceDetailFragment). */
	Reply resourcePage(Request request) {
		Resource resource = state.resource(request.longParam("refId", 0));
		if (resource == null) {
			return Reply.httpError(404);
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + resource.appName + " " + resource.versionName
				+ "</title></head><body>" + resource.content + "</body></html>";
		return Reply.bytes(200, "text/html; charset=utf-8", html.getBytes(Request.utf8()));
	}

	/** refId: the link of the resource's page, as its detail gives it (the older share). */
	Reply resource3g(Request request) {
		synchronized (state) {
			Resource resource = state.resource(request.longParam("refId", 0));
			return resource == null ? Reply.status(PDataResponse.CODE_REQUEST_ERR)
					: AnnouncementRoutes.link(resource(resource).getExternalPageUrl());
		}
	}

	/**
	 * Multipart: "json" = PComment{refType, refId, content, replyTo?}, "image"*. The session comes in
	 * the header only. A comment on something the server does not have answers successStatus false.
	 */
	Reply submitComment(Request request) throws Exception {
		String json = request.param("json");
		IData data = json == null ? null : DataHelper.fromData(json);
		if (!(data instanceof PComment)) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		PComment sent = (PComment) data;
		if (sent.getContent() == null || sent.getContent().trim().length() == 0) {
			return Reply.status(PDataResponse.CODE_REQUEST_ERR);
		}
		synchronized (state) {
			if (!exists(sent.getRefType(), sent.getRefId())) {
				PComment refused = new PComment();
				refused.setSuccessStatus(false);
				return Reply.ok(refused);
			}
			Comment comment = new Comment();
			comment.id = state.newId();
			comment.topicId = sent.getRefId();
			comment.refType = sent.getRefType();
			comment.ownerId = request.userId();
			comment.content = sent.getContent();
			comment.createTime = System.currentTimeMillis();
			comment.replyToId = sent.getReplyTo() != null ? sent.getReplyTo().getUserId() : 0;
			comment.images.addAll(storeFiles(request.files("image"), state));
			state.addComment(comment);
			NotificationRoutes.commented(state, comment);
			return Reply.ok(comment(comment, state));
		}
	}

	private boolean exists(String refType, long refId) {
		if (TOPIC.equals(refType)) {
			return state.topic(refId) != null;
		} else if (RESOURCE.equals(refType)) {
			return state.resource(refId) != null;
		} else if (SYS_NOTIFY.equals(refType)) {
			return state.sysNotice(refId) != null;
		} else if (AnnouncementRoutes.ANNOUNCEMENT.equals(refType)) {
			return state.announcement(refId) != null;
		} else if (RecruitRoutes.RECRUIT.equals(refType)) {
			return state.recruit(refId) != null;
		}
		return false;
	}

	/** One page of the comments on refId after the header (see the class comment). */
	private Reply page(Request request, IData header, long refId) {
		List<Comment> all = state.commentsOf(refId);
		int maxSize = (int) request.longParam("maxSize", 10);
		String mode = request.param("mode", "refresh");
		long a = request.longParam("minId", -1);
		long b = request.longParam("maxId", -1);
		List<IData> items = new ArrayList<IData>();
		int from;
		int to;
		int status;
		if ("loadbefore".equals(mode)) {
			long before = a > 0 && (b <= 0 || a < b) ? a : b;
			to = 0;
			while (to < all.size() && all.get(to).id < before) {
				to++;
			}
			from = Math.max(0, to - maxSize);
			status = from > 0 ? PDataResponse.CODE_OK : PDataResponse.CODE_OK_NOBEFORE;
		} else {
			if ("loadmore".equals(mode)) {
				long after = Math.max(a, b);
				from = 0;
				while (from < all.size() && all.get(from).id <= after) {
					from++;
				}
			} else {
				long commentId = request.longParam("commentId", -1);
				from = 0;
				while (commentId > 0 && from < all.size() && all.get(from).id < commentId) {
					from++;
				}
				if (from == all.size()) {
					from = 0;
				}
				if (header instanceof PTopic) {
					((PTopic) header).setCanLoadBefore(from > 0);
				}
				items.add(header);
			}
			to = Math.min(all.size(), from + maxSize);
			status = to < all.size() ? PDataResponse.CODE_OK : PDataResponse.CODE_OK_NOMORE;
		}
		for (Comment c : all.subList(from, to)) {
			items.add(comment(c, state));
		}
		return Reply.data(status, items);
	}

	private PResource resource(Resource r) {
		PResource p = new PResource();
		p.setId(r.id);
		p.setGroupId(r.groupId);
		Group group = state.group(r.groupId);
		p.setGroupName(group != null ? group.name : null);
		p.setAppName(r.appName);
		p.setPackageName(r.packageName);
		p.setVersionCode(r.versionCode);
		p.setVersionName(r.versionName);
		p.setContent(r.content);
		p.setCreateTime(r.createTime);
		p.setIcon(new PImage(r.icon));
		p.setOwner(Beans.user(state.user(r.ownerId), state));
		PResourceDistribute distribute = new PResourceDistribute();
		distribute.setPackageName(r.packageName);
		distribute.setVersionCode(r.versionCode);
		distribute.setCreateTime(r.createTime);
		distribute.setContent(r.content);
		p.setResourceDistribute(distribute);
		PResourceExtraInfo extra = new PResourceExtraInfo();
		extra.setReplyCount(state.commentsOf(r.id).size());
		List<Long> thankers = new ArrayList<Long>();
		for (Comment c : state.commentsOf(r.id)) {
			Long thanker = state.thankedBy(c.id);
			if (thanker != null && !thankers.contains(thanker)) {
				thankers.add(thanker);
			}
		}
		extra.setThankList(TopicBeans.users(thankers, state));
		p.setResourceExtraInfo(extra);
		ReplacementServer server = ReplacementServer.running();
		p.setExternalPageUrl((server != null ? server.baseUrl() : "") + "/hunter/resource/getResourcePage?refId=" + r.id);
		p.setSortId(r.id);
		return p;
	}

	/** A topic as the detail and the editor's answer show it: the text is its title, then its content. */
	static PTopic topic(Topic t, ServerState state) {
		PTopic p = new PTopic();
		p.setId(t.id);
		p.setGroupId(t.groupId);
		Group group = state.group(t.groupId);
		if (group != null) {
			p.setGroupName(group.name);
			p.setGroupIconName(group.logo);
		}
		p.setTitle(t.content == null || t.content.length() == 0 ? t.title : t.title + "<br/>" + t.content);
		p.setOwner(Beans.user(state.user(t.ownerId), state));
		p.setImages(images(t.images));
		p.setCreateTime(t.createTime);
		p.setCommentsCount(state.commentsOf(t.id).size());
		p.setActivityId(t.activityId);
		p.setDeviceInfo(t.deviceInfo != null ? t.deviceInfo : new PDeviceInfo());
		p.setAppInfo(t.appInfo != null ? t.appInfo : new PAppInfo());
		p.setLikeUsers(new ArrayList<PUser>());
		p.setSortId(t.id);
		return p;
	}

	static PComment comment(Comment c, ServerState state) {
		PComment p = new PComment();
		p.setId(c.id);
		p.setRefId(c.topicId);
		p.setRefType(c.refType != null ? c.refType : TOPIC);
		p.setContent(c.content);
		p.setOwner(Beans.user(state.user(c.ownerId), state));
		User replyTo = c.replyToId != 0 ? state.user(c.replyToId) : null;
		p.setReplyTo(replyTo != null ? Beans.user(replyTo, state) : null);
		p.setImages(images(c.images));
		p.setCreateTime(c.createTime);
		Topic topic = state.topic(c.topicId);
		Resource resource = RESOURCE.equals(c.refType) ? state.resource(c.topicId) : null;
		p.setTopicUserId(topic != null ? topic.ownerId : resource != null ? resource.ownerId : 0);
		p.setThanked(state.thankedBy(c.id) != null);
		p.setSuccessStatus(true);
		p.setSortId(c.id);
		return p;
	}

	static List<PImage> images(List<String> fileNames) {
		List<PImage> images = new ArrayList<PImage>();
		for (String name : fileNames) {
			images.add(new PImage(name));
		}
		return images;
	}

	/** Puts uploaded files into the file map under new names (so /staticContent serves them); their names. */
	static List<String> storeFiles(List<Request.FilePart> parts, ServerState state) {
		List<String> names = new ArrayList<String>();
		for (Request.FilePart part : parts) {
			String original = part.fileName == null ? "" : part.fileName;
			int dot = original.lastIndexOf('.');
			String name = "up_" + state.newId() + (dot >= 0 ? original.substring(dot).toLowerCase(Locale.US) : "");
			state.putFile(name, part.bytes);
			names.add(name);
		}
		return names;
	}
}
