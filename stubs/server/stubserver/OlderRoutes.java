// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.login.PRegisterInfo;
import com.lenovo.legc.protocolv3.login.PRegisterResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes of the older screens (issue 23): the account registration of the older RegisterActivity
 * (LoginController.register) and the older home timeline (MainEventController).
 */
class OlderRoutes {

	private final ServerState state;

	OlderRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.open("/legc3/login/accountRegister", this::accountRegister);
		router.add("/legc3/index/getTopicWithAnnouncement", this::topicWithAnnouncement);
	}

	/**
	 * Multipart, part "json" = PRegisterInfo{username, password = MD5 hex, nickname, channelCode,
	 * versionCode}. A taken user name or an empty field answers success:false; otherwise the user
	 * is made and signed in.
	 */
	Reply accountRegister(Request request) throws Exception {
		String json = request.param("json");
		IData info = json == null ? null : DataHelper.fromData(json);
		if (!(info instanceof PRegisterInfo)) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		PRegisterInfo register = (PRegisterInfo) info;
		PRegisterResult result = new PRegisterResult();
		synchronized (state) {
			if (isEmpty(register.getUsername()) || isEmpty(register.getPassword()) || isEmpty(register.getNickname())
					|| state.userByName(register.getUsername()) != null || state.userByEmail(register.getUsername()) != null) {
				result.setSuccess(false);
				return Reply.ok(result);
			}
			User user = state.createUser(register.getUsername(), register.getNickname());
			if (register.getUsername().contains("@")) {
				user.email = register.getUsername();
			}
			state.registeredPasswords.put(user.userId, register.getPassword());
			result.setSuccess(true);
			result.setSessionId(state.newSession(user.userId));
			result.setUser(Beans.user(user, state));
			return Reply.ok(result);
		}
	}

	/**
	 * G*: the topics of the session user's groups, newest first, paged on their sortId as
	 * section 1 says.
	 */
	Reply topicWithAnnouncement(Request request) {
		List<Topic> topics = new ArrayList<Topic>();
		List<IData> items = new ArrayList<IData>();
		synchronized (state) {
			for (Group group : state.groupsOf(request.userId())) {
				topics.addAll(state.topicsOf(group.id));
			}
			ServerState.newestFirst(topics);
			for (Topic topic : topics) {
				items.add(TopicBeans.topic(topic, request.userId(), 0, state));
			}
		}
		return ProfileRoutes.page(request, items);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
