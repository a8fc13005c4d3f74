// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.activity.PActivity;
import com.lenovo.legc.protocolv4.activity.PActivityRank;
import com.lenovo.legc.protocolv4.activity.PActivityWinner;
import com.lenovo.legc.protocolv4.activity.PDrawLottery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Award activities: the list, one activity with its resource and topics, its page, the lottery
 * (draws decided from the activity's state, see AwardActivity), its winners, the influence ranks,
 * and the share that gives one more draw.
 *
 * Lottery states as the app reads them. An activity's (PActivity): 1 the user can draw; -1 over
 * (closed or no prizes left: the winners); -3 the user won; -2 no draw left and none made;
 * -6 the last draw lost and sharing gives another; -4 lost with nothing more. A draw's
 * (PDrawLottery): 1 won; 3 lost, draws left; 4 lost, sharing gives another; 2 lost, nothing more;
 * and, with no draw made, -1 over, -3 won before, -2 no draw left (sharing gives one), -4 none at all.
 */
class AwardRoutes {
	private final ServerState state;

	AwardRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/activity/getActivityList", this::list);
		router.add("/hunter/activity/getActivityPage", this::page);
		router.add("/hunter/activity/getActivityTopicWithResource", this::topics);
		// the older detail: its header reads the activity and its resource, its topic list the activity and the topics
		router.add("/hunter/activity/getActivityDetailWithTopicCount", this::topics);
		router.add("/hunter/activity/getActivityTopicList", request -> topics(request, false));
		router.add("/hunter/activity/drawLotteryV2", this::draw);
		router.add("/hunter/activity/drawLotteryV1", this::drawV1);
		router.add("/hunter/activity/getActivityWinner", this::winners);
		router.add("/hunter/activity/getActivityRankWithMine", this::ranks);
		router.add("/hunter/activity/shareActivity", this::share);
	}

	/** The activities, newest first, paged; a refresh shows the user them all (the app clears its dot). */
	Reply list(Request request) {
		List<PActivity> all;
		synchronized (state) {
			all = activities(request.userId());
			if (!"loadmore".equals(request.param("mode")) && !all.isEmpty()) {
				state.markSeen("activity", request.userId(), all.get(0).getCreateTime());
			}
		}
		return Paging.reply(all, request);
	}

	/** The activities as userId sees them, newest first (the list and the discover tab). */
	List<PActivity> activities(long userId) {
		List<PActivity> all = new ArrayList<PActivity>();
		List<AwardActivity> activities = state.awardActivities();
		Collections.reverse(activities);
		for (AwardActivity a : activities) {
			all.add(activity(a, userId));
		}
		return all;
	}

	/** refId [, notitle=1]: the activity as a page. */
	Reply page(Request request) {
		AwardActivity a = state.awardActivity(request.longParam("refId", 0));
		if (a == null) {
			return Reply.httpError(404);
		}
		String html = "<html><head><meta charset=\"utf-8\"></head><body>"
				+ ("1".equals(request.param("notitle")) ? "" : "<h3>" + a.title + "</h3>") + a.content + "</body></html>";
		return Reply.bytes(200, "text/html; charset=utf-8", html.getBytes(Request.utf8()));
	}

	/** refId: a refresh answers [PActivity, its PResource if it has one, the newest topics]; loadmore the topics below minId. */
	Reply topics(Request request) {
		return topics(request, true);
	}

	private Reply topics(Request request, boolean withResource) {
		synchronized (state) {
			AwardActivity a = state.awardActivity(request.longParam("refId", 0));
			if (a == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			List<IData> all = new ArrayList<IData>();
			List<Topic> topics = state.topicsOfActivity(a.id);
			Collections.reverse(topics);
			for (Topic t : topics) {
				all.add(TopicBeans.topic(t, request.userId(), 0, state));
			}
			List<IData> page = Paging.page(all, request);
			List<IData> items = new ArrayList<IData>();
			if (!"loadmore".equals(request.param("mode"))) {
				items.add(activity(a, request.userId()));
				Resource resource = state.resource(a.resourceId);
				if (resource != null && withResource) {
					items.add(TopicBeans.resource(resource, request.userId(), state));
				}
			}
			items.addAll(page);
			return Reply.data(Paging.status(all, page), items);
		}
	}

	/** activityId: one draw, decided from the activity's state (see the class comment). */
	Reply draw(Request request) {
		long userId = request.userId();
		PDrawLottery result = new PDrawLottery();
		synchronized (state) {
			AwardActivity a = state.awardActivity(request.longParam("activityId", 0));
			if (a == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			int chances = state.lotteryChances(a.id, userId);
			if (a.close || a.prizes <= 0) {
				result.setLotteryState(-1);
			} else if (won(a.id, userId)) {
				result.setLotteryState(-3);
			} else if (chances <= 0) {
				result.setLotteryState(state.hasShared(a.id, userId) ? -4 : -2);
			} else {
				state.setLotteryChances(a.id, userId, --chances);
				state.markDrawn(a.id, userId);
				a.draws++;
				if (a.winEvery > 0 && a.draws % a.winEvery == 0) {
					a.prizes--;
					Winner w = new Winner();
					w.id = state.newId();
					w.activityId = a.id;
					w.userId = userId;
					w.time = System.currentTimeMillis();
					state.addWinner(w);
					result.setResult((int) w.id);
					result.setLotteryCode("P" + w.id);
					result.setLotteryState(1);
				} else if (chances > 0) {
					result.setLotteryState(3);
				} else {
					result.setLotteryState(state.hasShared(a.id, userId) ? 2 : 4);
				}
			}
		}
		return Reply.ok(result);
	}

	/**
	 * activityId: the older detail's draw, the same as drawLotteryV2, its state put in result as that
	 * screen reads it: 3 and 4 as they are (a lost draw: its scratch card), 1 no draw left and sharing
	 * gives one, 2 anything else (won, nothing more, over).
	 */
	Reply drawV1(Request request) {
		Reply reply = draw(request);
		for (IData data : reply.response.getData()) {
			int s = ((PDrawLottery) data).getLotteryState();
			((PDrawLottery) data).setResult(s == 3 || s == 4 ? s : s == -2 ? 1 : 2);
		}
		return Reply.envelope(reply.response);
	}

	/** activityId: its winners, newest first, each with the prizes left. */
	Reply winners(Request request) {
		List<PActivityWinner> all = new ArrayList<PActivityWinner>();
		synchronized (state) {
			AwardActivity a = state.awardActivity(request.longParam("activityId", 0));
			if (a == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			for (Winner w : state.winnersOf(a.id)) {
				PActivityWinner p = new PActivityWinner();
				p.setId(w.id);
				p.setActivityId(a.id);
				p.setPuser(Beans.user(state.user(w.userId), state));
				p.setCreateTime(w.time);
				p.setLeftPrize(a.prizes);
				p.setSortId(w.id);
				all.add(p);
			}
		}
		return Reply.data(PDataResponse.CODE_OK_NOMORE, all);
	}

	/**
	 * activityId: the users by influence in the activity (10 a topic posted into it, 5 a like and 2
	 * a comment on those), highest first; the user's own rank comes first too when he has one.
	 */
	Reply ranks(Request request) {
		List<PActivityRank> ranks = new ArrayList<PActivityRank>();
		synchronized (state) {
			long activityId = request.longParam("activityId", 0);
			final Map<Long, Long> influence = new HashMap<Long, Long>();
			for (Topic t : state.topicsOfActivity(activityId)) {
				Long sum = influence.get(t.ownerId);
				influence.put(t.ownerId, (sum == null ? 0 : sum) + 10 + 5 * state.likers(1, t.id).size()
						+ 2 * state.commentsOf(t.id).size());
			}
			List<Long> users = new ArrayList<Long>(influence.keySet());
			Collections.sort(users, new Comparator<Long>() {
				@Override
				public int compare(Long a, Long b) {
					int byInfluence = influence.get(b).compareTo(influence.get(a));
					return byInfluence != 0 ? byInfluence : a.compareTo(b);
				}
			});
			for (int i = 0; i < users.size(); i++) {
				PActivityRank p = new PActivityRank();
				p.setId(i + 1);
				p.setActivityId(activityId);
				p.setPuser(Beans.user(state.user(users.get(i)), state));
				p.setInfluence(influence.get(users.get(i)));
				p.setRank(i + 1);
				p.setSortId(i + 1);
				ranks.add(p);
			}
			int mine = users.indexOf(request.userId());
			if (mine >= 0) {
				ranks.add(0, ranks.get(mine));
			}
		}
		return Reply.data(PDataResponse.CODE_OK_NOMORE, ranks);
	}

	/** activityId: the user shared the activity; the first share gives one more draw. */
	Reply share(Request request) {
		synchronized (state) {
			AwardActivity a = state.awardActivity(request.longParam("activityId", 0));
			if (a == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			long userId = request.userId();
			if (state.markShared(a.id, userId)) {
				state.setLotteryChances(a.id, userId, state.lotteryChances(a.id, userId) + 1);
			}
		}
		return Reply.ok();
	}

	private boolean won(long activityId, long userId) {
		for (Winner w : state.winnersOf(activityId)) {
			if (w.userId == userId) {
				return true;
			}
		}
		return false;
	}

	/** The activity as userId sees it: its lottery state for him (see the class comment). */
	private PActivity activity(AwardActivity a, long userId) {
		PActivity p = new PActivity();
		p.setId(a.id);
		p.setTitle(a.title);
		p.setContent(a.content);
		ReplacementServer server = ReplacementServer.running();
		String baseUrl = server != null ? server.baseUrl() : "";
		p.setCoverUrl(a.cover.isEmpty() ? "" : baseUrl + "/staticContent/?type=pic&isSmall=false&filename=" + a.cover);
		p.setCreateTime(a.createTime);
		p.setBeginDate(a.beginDate);
		p.setEndDate(a.endDate);
		p.setGroupId(a.groupId);
		Group group = state.group(a.groupId);
		if (group != null) {
			p.setGroupName(group.name);
			p.setpGroup(Beans.group(group, userId, state));
		}
		User owner = state.user(a.ownerId);
		p.setOwner(owner != null ? Beans.user(owner, state) : null);
		p.setActiveLevel(a.activeLevel);
		List<Topic> topics = state.topicsOfActivity(a.id);
		p.setTopicCount(topics.size());
		long comments = 0;
		for (Topic t : topics) {
			comments += state.commentsOf(t.id).size();
		}
		p.setCommentsCount(comments);
		p.setClose(a.close);
		int lotteryState;
		if (a.close || a.prizes <= 0) {
			lotteryState = -1;
		} else if (won(a.id, userId)) {
			lotteryState = -3;
		} else if (state.lotteryChances(a.id, userId) > 0) {
			lotteryState = 1;
		} else if (!state.hasDrawn(a.id, userId)) {
			lotteryState = -2;
		} else {
			lotteryState = state.hasShared(a.id, userId) ? -4 : -6;
		}
		p.setCanDrawLottery(lotteryState == 1);
		p.setLotteryState(lotteryState);
		p.setExternalPageUrl(baseUrl + "/hunter/activity/getActivityPage?refId=" + a.id);
		p.setSortId(a.id);
		return p;
	}
}
