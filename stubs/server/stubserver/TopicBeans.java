// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.login.PDeviceInfo;
import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv3.topic.PGroupTag;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.legc.protocolv4.resource.PResourceDistribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Topics, comments and resources as the viewer sees them: his like, follow and admin right included. */
final class TopicBeans {
	static final String TOPIC_REF_TYPE = "/legc3/index/getTopicDetail";

	private TopicBeans() {
	}

	/** A topic with its likes, follows, tags and the first comments (previews: at most previewComments). */
	static PTopic topic(Topic t, long viewerId, int previewComments, ServerState state) {
		PTopic p = new PTopic();
		p.setId(t.id);
		p.setGroupId(t.groupId);
		Group group = state.group(t.groupId);
		if (group != null) {
			p.setGroupName(group.name);
			p.setGroupIconName(group.logo);
		}
		p.setGroupAutoIncrId(t.id);
		p.setTitle(t.title);
		p.setOwner(Beans.user(state.user(t.ownerId), state));
		p.setImages(new ArrayList<PImage>());
		p.setCreateTime(t.createTime);
		List<Comment> comments = state.commentsOf(t.id);
		p.setCommentsCount(comments.size());
		List<PComment> previews = new ArrayList<PComment>();
		for (int i = 0; i < comments.size() && i < previewComments; i++) {
			previews.add(comment(comments.get(i), t, state));
		}
		p.setComments(previews);
		p.setDeviceInfo(t.deviceInfo != null ? t.deviceInfo : new PDeviceInfo());
		p.setAppInfo(new PAppInfo());
		p.setSortId(t.id);
		return viewedBy(p, t, viewerId, state);
	}

	/** Sets on p what the viewer sees of topic t: its state, likes, follows, tags and his admin right. */
	static PTopic viewedBy(PTopic p, Topic t, long viewerId, ServerState state) {
		p.setStatus(state.topicStatus(t.id));
		List<Long> likers = state.likers(1, t.id);
		p.setLike(likers.contains(viewerId));
		p.setLikeCount(likers.size());
		p.setLikeUsers(users(likers, state));
		List<Long> followers = state.followers(t.id);
		p.setFollowed(followers.contains(viewerId));
		p.setFollowCount(followers.size());
		p.setFollowUsers(users(followers, state));
		p.setTags(tags(t.groupId, t.id, state, false));
		p.setHasAdminPermission(state.isAdmin(viewerId, t.groupId));
		return p;
	}

	static PComment comment(Comment c, Topic topic, ServerState state) {
		PComment p = new PComment();
		p.setId(c.id);
		p.setRefId(c.topicId);
		p.setRefType(TOPIC_REF_TYPE);
		p.setContent(c.content);
		p.setOwner(Beans.user(state.user(c.ownerId), state));
		p.setImages(new ArrayList<PImage>());
		p.setCreateTime(c.createTime);
		p.setTopicUserId(topic.ownerId);
		p.setThanked(state.thankedBy(c.id) != null);
		p.setSortId(c.id);
		return p;
	}

	/** With all, the group's tags, added = on the topic; else just the topic's tags, in the order saved. */
	static List<PGroupTag> tags(long groupId, long topicId, ServerState state, boolean all) {
		List<Long> onTopic = state.tagsOfTopic(topicId);
		List<PGroupTag> result = new ArrayList<PGroupTag>();
		if (all) {
			for (GroupTag t : state.tagsOfGroup(groupId)) {
				result.add(tag(t, onTopic.contains(t.id)));
			}
		} else {
			for (Long id : onTopic) {
				GroupTag t = state.groupTag(id);
				if (t != null) {
					result.add(tag(t, true));
				}
			}
		}
		return result;
	}

	private static PGroupTag tag(GroupTag t, boolean added) {
		PGroupTag p = new PGroupTag();
		p.setId(t.id);
		p.setName(t.name);
		p.setAdded(added);
		return p;
	}

	static List<PUser> users(List<Long> userIds, ServerState state) {
		List<PUser> result = new ArrayList<PUser>();
		for (Long id : userIds) {
			User u = state.user(id);
			if (u != null) {
				result.add(Beans.user(u, state));
			}
		}
		return result;
	}

	/** A group's topics by score (comments and likes; newer first when equal). */
	static List<Topic> byScore(long groupId, final ServerState state) {
		List<Topic> topics = state.topicsOf(groupId);
		Collections.sort(topics, new Comparator<Topic>() {
			@Override
			public int compare(Topic a, Topic b) {
				int byScore = Long.compare(score(b, state), score(a, state));
				return byScore != 0 ? byScore : Long.compare(b.createTime, a.createTime);
			}
		});
		return topics;
	}

	static long score(Topic t, ServerState state) {
		return state.commentsOf(t.id).size() + state.likers(1, t.id).size();
	}

	/** A resource, offered to every device and level, its file served by /staticContent. */
	static PResource resource(Resource r, long viewerId, ServerState state) {
		PResource p = new PResource();
		p.setId(r.id);
		p.setAppName(r.appName);
		p.setContent(r.content);
		p.setCreateTime(r.createTime);
		p.setPackageName(r.packageName);
		p.setVersionCode(r.versionCode);
		p.setVersionName(r.versionName);
		ReplacementServer server = ReplacementServer.running();
		p.setDownloadUrl((server != null ? server.baseUrl() : "") + "/staticContent?type=apk&filename=" + r.fileName);
		p.setExternalPageUrl((server != null ? server.baseUrl() : "") + "/hunter/resource/getResourcePage?refId=" + r.id);
		byte[] bytes = state.file(r.fileName);
		p.setFileSize(bytes != null ? bytes.length : 0);
		Group group = state.group(r.groupId);
		p.setIcon(new PImage(group != null ? group.logo : state.defaultAvatar()));
		p.setGroupId(r.groupId);
		p.setGroupName(group != null ? group.name : null);
		p.setJoined(state.isMember(viewerId, r.groupId));
		PResourceDistribute d = new PResourceDistribute();
		d.setPackageName(r.packageName);
		d.setVersionCode(r.versionCode);
		d.setCreateTime(r.createTime);
		d.setContent(r.content);
		d.setMinLevel(0);
		d.setMinSdkInt(0);
		d.setDeviceDescription("");
		d.setVibeRomVersion(-1);
		d.setVerifySignature(false);
		p.setResourceDistribute(d);
		p.setSortId(r.id);
		return p;
	}
}
