// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.google.gson.Gson;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.topic.PTopicDelResultStatus;
import com.lenovo.legc.protocolv3.topic.TopicInexistence;
import com.lenovo.legc.protocolv4.followtopic.PFollowTopic;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user does to a topic: like, follow, thank a reply, delete; and what a group's admins do:
 * handle (confirm or ignore) and tag. A user without the right gets body status 402.
 */
class TopicRoutes {
	private final ServerState state;

	TopicRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/likeTopic/changeLike", this::likeTopic);
		router.add("/legc3/like/changeLike", this::like);
		router.add("/hunter/followTopic/changeFollow", this::follow);
		router.add("/legc3/index/delTopicByTopicId", this::delete);
		router.add("/legc3/comment/thanksForReply", this::thank);
		router.add("/legc3/topicadmin/handleTopic", this::handle);
		router.add("/legc3/topicadmin/getTopicTagsAndGroupTags", this::tags);
		router.add("/legc3/topicadmin/saveTopicTag", this::saveTags);
	}

	/** refId, isLike ("true"/"false"): PLike{refId, like}, or TopicInexistence for a topic gone. */
	Reply likeTopic(Request request) {
		return changeLike(1, request);
	}

	/** refId, type (1 topic, 2 announcement, ... as the app sends it), isLike: PLike{refId, like}. */
	Reply like(Request request) {
		return changeLike((int) request.longParam("type", 1), request);
	}

	private Reply changeLike(int type, Request request) {
		long refId = request.longParam("refId", -1);
		boolean like = Boolean.parseBoolean(request.param("isLike"));
		synchronized (state) {
			if (type == 1 && state.topic(refId) == null) {
				return Reply.ok(new TopicInexistence());
			}
			state.setLike(type, refId, request.userId(), like);
			PLike result = new PLike();
			result.setRefId(refId);
			result.setLike(like);
			return Reply.ok(result);
		}
	}

	/** refId, isFollow: PFollowTopic{refId, follow}. */
	Reply follow(Request request) {
		long refId = request.longParam("refId", -1);
		boolean follow = Boolean.parseBoolean(request.param("isFollow"));
		synchronized (state) {
			if (state.topic(refId) == null) {
				return Reply.ok(new TopicInexistence());
			}
			state.setFollow(refId, request.userId(), follow);
			return Reply.ok(new PFollowTopic(refId, follow));
		}
	}

	/** topicId: its owner or an admin of its group deletes it; answers PTopicDelResultStatus 4 (deleted). */
	Reply delete(Request request) {
		long topicId = request.longParam("topicId", -1);
		synchronized (state) {
			Topic topic = state.topic(topicId);
			if (topic == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			if (topic.ownerId != request.userId() && !state.isAdmin(request.userId(), topic.groupId)) {
				return Reply.status(PDataResponse.CODE_NO_PERMISSION);
			}
			state.removeTopic(topicId);
			PTopicDelResultStatus result = new PTopicDelResultStatus();
			result.setTopicId(String.valueOf(topicId));
			result.setStatus(4);
			return Reply.ok(result);
		}
	}

	/**
	 * discussionId (the topic or resource), commentId: the owner of the topic or resource thanks
	 * another's comment on it, once.
	 */
	Reply thank(Request request) {
		long topicId = request.longParam("discussionId", -1);
		long commentId = request.longParam("commentId", -1);
		synchronized (state) {
			Topic topic = state.topic(topicId);
			Resource resource = state.resource(topicId);
			Comment comment = state.comment(commentId);
			if (topic == null && resource == null || comment == null || comment.topicId != topicId) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			long ownerId = topic != null ? topic.ownerId : resource.ownerId;
			if (ownerId != request.userId() || comment.ownerId == request.userId()
					|| state.thankedBy(commentId) != null) {
				return Reply.status(PDataResponse.CODE_NO_PERMISSION);
			}
			state.thank(commentId, request.userId());
			return Reply.ok();
		}
	}

	/** refId, status (1 confirmed, 3 ignored): an admin of the topic's group sets it. */
	Reply handle(Request request) {
		long topicId = request.longParam("refId", -1);
		int status = (int) request.longParam("status", -1);
		synchronized (state) {
			Topic topic = state.topic(topicId);
			if (topic == null || (status != 1 && status != 3)) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			if (!state.isAdmin(request.userId(), topic.groupId)) {
				return Reply.status(PDataResponse.CODE_NO_PERMISSION);
			}
			state.setTopicStatus(topicId, status);
			return Reply.ok();
		}
	}

	/** groupId, topicId: for an admin, the group's tags, added = on the topic. */
	Reply tags(Request request) {
		long topicId = request.longParam("topicId", -1);
		synchronized (state) {
			Topic topic = state.topic(topicId);
			if (topic == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			if (!state.isAdmin(request.userId(), topic.groupId)) {
				return Reply.status(PDataResponse.CODE_NO_PERMISSION);
			}
			return Reply.data(PDataResponse.CODE_OK, TopicBeans.tags(topic.groupId, topicId, state, true));
		}
	}

	/** topicId, tagIds (JSON array of ids): an admin puts the group's tags named on the topic. */
	Reply saveTags(Request request) {
		long topicId = request.longParam("topicId", -1);
		Long[] ids;
		try {
			ids = new Gson().fromJson(request.param("tagIds", "[]"), Long[].class);
		} catch (RuntimeException e) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		synchronized (state) {
			Topic topic = state.topic(topicId);
			if (topic == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			if (!state.isAdmin(request.userId(), topic.groupId)) {
				return Reply.status(PDataResponse.CODE_NO_PERMISSION);
			}
			List<Long> tagIds = new ArrayList<Long>();
			for (Long id : ids == null ? new Long[0] : ids) {
				GroupTag tag = id == null ? null : state.groupTag(id);
				if (tag != null && tag.groupId == topic.groupId && !tagIds.contains(id)) {
					tagIds.add(id);
				}
			}
			state.setTopicTags(topicId, tagIds);
			return Reply.ok();
		}
	}
}
