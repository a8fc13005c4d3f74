// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Posting a topic from the editor (EditorController), the groups it can go to
 * (ProductGridContent) and the admins one can mention (AtMsgActivity).
 */
class EditorRoutes {
	/** The taskStatus bit of the new-user task "post a topic". */
	static final int TASK_POSTED = 4;

	private final ServerState state;

	EditorRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/legc3/index/submitTopic", this::submitTopic);
		router.add("/legc3/group/getMyGroups", this::myGroups);
		router.add("/hunter/group/adminUsers", this::adminUsers);
	}

	/**
	 * Multipart: "json" = PTopic{title, groupId, activityId, deviceInfo, appInfo}, "image"*, "att"*,
	 * "taskStatus"?. Only a member of the group may post; posting sets the user's task bit. The
	 * answer is the stored topic, its owner with the new taskStatus.
	 */
	Reply submitTopic(Request request) throws Exception {
		String json = request.param("json");
		IData data = json == null ? null : DataHelper.fromData(json);
		if (!(data instanceof PTopic)) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		PTopic sent = (PTopic) data;
		synchronized (state) {
			Group group = state.group(sent.getGroupId());
			if (group == null || sent.getTitle() == null || sent.getTitle().trim().length() == 0) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			if (!state.isMember(request.userId(), group.id)) {
				return Reply.status(PDataResponse.CODE_NO_PERMISSION);
			}
			Topic topic = new Topic();
			topic.id = state.newId();
			topic.groupId = group.id;
			topic.ownerId = request.userId();
			topic.title = sent.getTitle();
			topic.createTime = System.currentTimeMillis();
			topic.activityId = sent.getActivityId() != null ? sent.getActivityId() : -1;
			topic.deviceInfo = sent.getDeviceInfo();
			topic.appInfo = sent.getAppInfo();
			topic.images.addAll(DetailRoutes.storeFiles(request.files("image"), state));
			topic.attachments.addAll(DetailRoutes.storeFiles(request.files("att"), state));
			state.addTopic(topic);
			state.user(topic.ownerId).taskStatus |= TASK_POSTED;
			return Reply.ok(DetailRoutes.topic(topic, state));
		}
	}

	/** userId? → that user's groups (else the caller's), as the caller sees them. */
	Reply myGroups(Request request) {
		List<PGroup> items = new ArrayList<PGroup>();
		synchronized (state) {
			for (Group g : state.groupsOf(request.longParam("userId", request.userId()))) {
				items.add(Beans.group(g, request.userId(), state));
			}
		}
		return Reply.data(PDataResponse.CODE_OK_NOMORE, items);
	}

	/** groupId → the group's admins. */
	Reply adminUsers(Request request) {
		List<PUser> items = new ArrayList<PUser>();
		synchronized (state) {
			for (User u : state.adminsOf(request.longParam("groupId", 0))) {
				items.add(Beans.user(u, state));
			}
		}
		return Reply.data(PDataResponse.CODE_OK_NOMORE, items);
	}
}
