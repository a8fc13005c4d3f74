// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.login.PRegisterInfo;
import com.lenovo.legc.protocolv3.login.PRegisterResult;

/**
 * Routes of the older screens (issue 23): the account registration of the older RegisterActivity
 * (LoginController.register).
 */
class OlderRoutes {

	private final ServerState state;

	OlderRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.open("/legc3/login/accountRegister", this::accountRegister);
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

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
