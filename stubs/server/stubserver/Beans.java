// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.group.PGroupClazz;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;

import java.util.List;

/** The server's model → the app's own protocol beans. */
final class Beans {
	private Beans() {
	}

	static PUser user(User u, ServerState state) {
		PUser p = new PUser();
		p.setUserId(u.userId);
		p.setUserName(u.userName);
		p.setNickname(u.nickname);
		p.setLevel(u.level);
		p.setTaskStatus(u.taskStatus);
		p.setAvatar(new PImage(u.avatar != null ? u.avatar : state.defaultAvatar()));
		return p;
	}

	/** A group as userId sees it: status 2 when a member, else 1. */
	static PGroup group(Group g, long userId, ServerState state) {
		PGroup p = new PGroup();
		fillGroup(p, g, userId, state);
		return p;
	}

	static void fillGroup(PGroup p, Group g, long userId, ServerState state) {
		List<User> members = state.membersOf(g.id);
		List<Topic> topics = state.topicsOf(g.id);
		int posters = 0;
		for (User member : members) {
			for (Topic topic : topics) {
				if (topic.ownerId == member.userId) {
					posters++;
					break;
				}
			}
		}
		p.setId(g.id);
		p.setName(g.name);
		p.setDescription(g.description != null ? g.description : "");
		p.setLogo(new PImage(g.logo));
		p.setPackageName(g.packageName);
		p.setStatus(state.isMember(userId, g.id) ? 2 : 1);
		p.setUserCount(members.size());
		p.setTopicCount(topics.size());
		// share of the members who have posted in the group, in percent
		p.setActiveLevel(members.isEmpty() ? 0 : posters * 100 / members.size());
		p.setDeviceModelRequire("");
		p.setNoticesToJoin("");
		p.setSortId(g.id);
	}

	static PGroupClazz groupClazz(Category c) {
		PGroupClazz p = new PGroupClazz();
		p.setId(c.id);
		p.setName(c.name);
		p.setDesc(c.description);
		p.setLogo(new PImage(c.logo));
		return p;
	}
}
