// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.chat.PChatGroup;

/** Chat groups: the app makes a group in the chat service, then tells the server who is in it. */
class ChatRoutes {
	private final ServerState state;

	ChatRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/chat/createChatGroup", this::createChatGroup);
	}

	/**
	 * Multipart "json" = PChatGroup{groupId, members = user ids}. The session's user owns the group
	 * and is in it; ids of no user are left out. Answers the group as kept.
	 */
	Reply createChatGroup(Request request) throws Exception {
		String json = request.param("json");
		IData data = json == null ? null : DataHelper.fromData(json);
		if (!(data instanceof PChatGroup) || ((PChatGroup) data).getGroupId() == null
				|| ((PChatGroup) data).getGroupId().length() == 0) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		PChatGroup sent = (PChatGroup) data;
		synchronized (state) {
			ChatGroup group = new ChatGroup();
			group.groupId = sent.getGroupId();
			group.ownerId = request.userId();
			group.members.add(request.userId());
			for (Long id : sent.getMembers()) {
				if (id != null && state.user(id) != null && !group.members.contains(id)) {
					group.members.add(id);
				}
			}
			state.putChatGroup(group);
			PChatGroup kept = new PChatGroup();
			kept.setGroupId(group.groupId);
			kept.getMembers().addAll(group.members);
			return Reply.ok(kept);
		}
	}
}
