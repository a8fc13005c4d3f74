// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.PStringObject;
import com.lenovo.legc.protocolv4.recruit.PRecruit;
import com.lenovo.legc.protocolv4.recruit.PRecruitApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Recruits for device trials: the list, one recruit with its comments (oldest first, as
 * DetailRoutes pages them), its page, the application form of a group's open recruit and sending
 * it. A user's application status: 1 may apply, 2 applied, 3 closed.
 */
class RecruitRoutes {
	/** The refType of a recruit's comments, as the app sends it. */
	static final String RECRUIT = "/hunter/recruit/getRecruitDetail";
	/** The like type of a recruit in /legc3/like/changeLike. */
	private static final int LIKE_TYPE = 6;

	private final ServerState state;

	RecruitRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/recruit/getRecruitList", this::list);
		router.add("/hunter/recruit/getRecruitDetail", this::detail);
		router.add("/hunter/recruit/getRecruitPage", this::page);
		router.add("/hunter/recruit/getRecruitApplication", this::application);
		router.add("/hunter/recruit/submitRecruitApplication", this::submit);
	}

	/** The recruits, newest first, paged; a refresh shows the user them all (the app clears its dot). */
	Reply list(Request request) {
		List<PRecruit> all = new ArrayList<PRecruit>();
		synchronized (state) {
			List<Recruit> recruits = state.recruits();
			Collections.reverse(recruits);
			for (Recruit r : recruits) {
				all.add(recruit(r, request.userId()));
			}
			if (!"loadmore".equals(request.param("mode")) && !all.isEmpty()) {
				state.markSeen("recruit", request.userId(), all.get(0).getCreateTime());
			}
		}
		return Paging.reply(all, request);
	}

	/** refId [, commentId]: [PRecruit, PComment...] on a refresh, the comments after or before the cursors else. */
	Reply detail(final Request request) {
		synchronized (state) {
			final Recruit r = state.recruit(request.longParam("refId", 0));
			if (r == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			return AnnouncementRoutes.detailPage(request, state.commentsOf(r.id), state, new AnnouncementRoutes.Header() {
				public void add(List<IData> items, boolean canLoadBefore) {
					PRecruit header = recruit(r, request.userId());
					header.setCanLoadBefore(canLoadBefore);
					items.add(header);
				}
			});
		}
	}

	/** refId [, notitle=1]: the recruit as a page. */
	Reply page(Request request) {
		Recruit r = state.recruit(request.longParam("refId", 0));
		if (r == null) {
			return Reply.httpError(404);
		}
		String html = "<html><head><meta charset=\"utf-8\"></head><body>"
				+ ("1".equals(request.param("notitle")) ? "" : "<h3>" + r.title + "</h3>") + r.content + "</body></html>";
		return Reply.bytes(200, "text/html; charset=utf-8", html.getBytes(Request.utf8()));
	}

	/**
	 * groupId: the form of the group's open recruit, with its questions; the personal fields are the
	 * user's last application's, else his profile's.
	 */
	Reply application(Request request) {
		synchronized (state) {
			long userId = request.userId();
			Recruit r = state.openRecruitOf(request.longParam("groupId", -1));
			if (r == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			PRecruitApplication p = new PRecruitApplication();
			p.setGroupId(r.groupId);
			List<PRecruitApplication> sent = state.applicationsOf(userId);
			User user = state.user(userId);
			if (!sent.isEmpty()) {
				PRecruitApplication last = sent.get(sent.size() - 1);
				p.setSex(last.getSex());
				p.setAge(last.getAge());
				p.setOccupation(last.getOccupation());
				p.setLocation(last.getLocation());
				p.setPhoneBrandModel(last.getPhoneBrandModel());
				p.setSim(last.getSim());
				p.setRealName(last.getRealName());
				p.setCommonQq(last.getCommonQq());
				p.setCommonEmail(last.getCommonEmail());
				p.setPhoneNum(last.getPhoneNum());
			} else {
				Profile form = state.profile(userId);
				p.setSex(user.sex);
				p.setAge(form.age);
				p.setOccupation(form.industry);
				p.setLocation(form.province);
				p.setPhoneBrandModel(form.phoneModel);
				p.setSim(form.simOperators);
				p.setRealName(form.realName);
				p.setCommonQq(form.commonQq);
				p.setCommonEmail(user.email);
				p.setPhoneNum(form.phoneNum);
			}
			p.setSexStr(p.getSex() == 1 ? "男" : p.getSex() == 2 ? "女" : null);
			p.setQuestion1(r.questions.size() > 0 ? r.questions.get(0) : null);
			p.setQuestion2(r.questions.size() > 1 ? r.questions.get(1) : null);
			p.setQuestion3(r.questions.size() > 2 ? r.questions.get(2) : null);
			p.setQuestion4(r.questions.size() > 3 ? r.questions.get(3) : null);
			return Reply.ok(p);
		}
	}

	/** json = PRecruitApplication: kept as the user's application to the group's open recruit; "false" when none is open. */
	Reply submit(Request request) throws Exception {
		String json = request.param("json");
		IData data = json == null ? null : DataHelper.fromData(json);
		if (!(data instanceof PRecruitApplication)) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		PRecruitApplication sent = (PRecruitApplication) data;
		PStringObject answer = new PStringObject();
		synchronized (state) {
			Recruit r = state.openRecruitOf(sent.getGroupId());
			if (r == null) {
				answer.setStr("false");
			} else {
				state.putApplication(r.id, request.userId(), sent);
				answer.setStr("true");
			}
		}
		return Reply.ok(answer);
	}

	PRecruit recruit(Recruit r, long userId) {
		PRecruit p = new PRecruit();
		p.setId(r.id);
		p.setTitle(r.title);
		p.setCoverUrl(r.coverUrl);
		p.setCreateTime(r.createTime);
		p.setGroupId(r.groupId);
		Group group = state.group(r.groupId);
		p.setGroupName(group != null ? group.name : null);
		User owner = state.user(r.ownerId);
		p.setOwner(owner != null ? Beans.user(owner, state) : null);
		p.setCommentsCount(state.commentsOf(r.id).size());
		List<Long> likers = state.likers(LIKE_TYPE, r.id);
		p.setLike(likers.contains(userId));
		p.setLikeCount(likers.size());
		p.setLikeUsers(TopicBeans.users(likers, state));
		p.setClose(r.close);
		p.setApplicationStatus(r.close ? 3 : state.application(r.id, userId) != null ? 2 : 1);
		ReplacementServer server = ReplacementServer.running();
		p.setExternalPageUrl((server != null ? server.baseUrl() : "") + "/hunter/recruit/getRecruitPage?refId=" + r.id);
		p.setSortId(r.id);
		return p;
	}
}
