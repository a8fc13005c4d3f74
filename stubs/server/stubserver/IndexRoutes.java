// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv4.home.PHomeMessage;

import java.util.ArrayList;
import java.util.List;

/** The home feed: one entry a group of the user, with the group's newest topic. */
class IndexRoutes {
	private final ServerState state;

	IndexRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/index/getMessageListV5", this::messageList);
	}

	Reply messageList(Request request) {
		List<PHomeMessage> items = new ArrayList<PHomeMessage>();
		synchronized (state) {
			for (Group group : state.groupsOf(request.userId())) {
				PHomeMessage message = new PHomeMessage();
				message.setType(PHomeMessage.TYPE_GROUP);
				message.setGroupId(group.id);
				message.setPackageName(group.packageName);
				message.setName(group.name);
				message.setAvatar(new PImage(group.logo));
				List<Topic> topics = state.topicsOf(group.id);
				message.setMsgNum(topics.size());
				long newest = 0;
				for (Topic topic : topics) {
					if (topic.createTime > newest) {
						newest = topic.createTime;
						message.setLastContent(topic.title);
						message.setServerMaxId(topic.id);
						message.setSortId(topic.id);
					}
				}
				message.setLastTime(newest);
				items.add(message);
			}
		}
		return Reply.data(PDataResponse.CODE_OK_NOMORE, items);
	}
}
