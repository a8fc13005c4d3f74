// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.login.PLenovoIdLoginInfo;
import com.lenovo.legc.protocolv3.login.PLoginInfo;
import com.lenovo.legc.protocolv3.login.PLoginResult;
import com.lenovo.legc.protocolv3.login.PQQLoginInfo;
import com.lenovo.mgc.utils.AESCodec;

/**
 * The four sign-ins (UserLoginController). Each answers one PLoginResult in a 200 envelope;
 * a refused sign-in is success:false, which LoginActivity shows as "login failed".
 */
class LoginRoutes {
	/** The sign-in SDK stand-in hands out "ST-" + account name. */
	static final String LENOVO_ID_TOKEN_PREFIX = "ST-";
	/** The key UserLoginController encrypts an itcode password with. */
	static final String ITCODE_KEY = "AES_KEY_PLACEHOLDER";

	private final ServerState state;

	LoginRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.open("/legc3/login/login", this::login);
		router.open("/legc3/login/loginWithItcode", this::loginWithItcode);
		router.open("/legc3/login/loginWithLenovoId", this::loginWithLenovoId);
		router.open("/legc3/login/loginWithQQ", this::loginWithQQ);
	}

	/** Raw JSON PLoginInfo{username or e-mail, password = MD5 hex}. */
	Reply login(Request request) throws Exception {
		IData info = DataHelper.fromData(request.bodyText());
		if (!(info instanceof PLoginInfo)) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		PLoginInfo loginInfo = (PLoginInfo) info;
		synchronized (state) {
			User user = state.userByName(loginInfo.getUsername());
			if (user == null && loginInfo.getUsername() != null) {
				user = state.userByEmail(loginInfo.getUsername().trim());
			}
			if (user == null || !state.passwordMatches(user, loginInfo.getPassword())) {
				return failed();
			}
			return signedIn(user);
		}
	}

	/**
	 * Raw JSON PLoginInfo{itcode without the "lenovo\" prefix, password as the app's AESCodec
	 * encrypts it}: checked against the user's password encrypted the same way.
	 */
	Reply loginWithItcode(Request request) throws Exception {
		IData info = DataHelper.fromData(request.bodyText());
		if (!(info instanceof PLoginInfo)) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		String itcode = ((PLoginInfo) info).getUsername();
		String password = ((PLoginInfo) info).getPassword();
		synchronized (state) {
			User user = itcode == null ? null : state.userByItcode(itcode.trim());
			if (user == null || user.password == null || password == null
					|| !AESCodec.encrypt(user.password, ITCODE_KEY).equals(password)) {
				return failed();
			}
			return signedIn(user);
		}
	}

	/** Raw JSON PLenovoIdLoginInfo{token, versionCode}; the account is made on its first sign-in. */
	Reply loginWithLenovoId(Request request) throws Exception {
		IData info = DataHelper.fromData(request.bodyText());
		if (!(info instanceof PLenovoIdLoginInfo)) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		String token = ((PLenovoIdLoginInfo) info).getToken();
		if (token == null || !token.startsWith(LENOVO_ID_TOKEN_PREFIX)
				|| token.length() == LENOVO_ID_TOKEN_PREFIX.length()) {
			return failed();
		}
		String name = token.substring(LENOVO_ID_TOKEN_PREFIX.length());
		synchronized (state) {
			User user = state.userByName(name);
			if (user == null) {
				user = state.createUser(name, name);
			}
			return signedIn(user);
		}
	}

	/** Multipart, part "json" = PQQLoginInfo{openId, nickName, versionCode}; the account is made on its first sign-in. */
	Reply loginWithQQ(Request request) throws Exception {
		String json = request.param("json");
		IData info = json == null ? null : DataHelper.fromData(json);
		if (!(info instanceof PQQLoginInfo)) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		PQQLoginInfo qq = (PQQLoginInfo) info;
		if (qq.getOpenId() == null || qq.getOpenId().length() == 0) {
			return failed();
		}
		synchronized (state) {
			User user = state.userByQqOpenId(qq.getOpenId());
			if (user == null) {
				user = state.createUser("qq_" + qq.getOpenId(), qq.getNickName() != null ? qq.getNickName() : "qq_" + qq.getOpenId());
				user.qqOpenId = qq.getOpenId();
			}
			return signedIn(user);
		}
	}

	private Reply signedIn(User user) {
		PLoginResult result = new PLoginResult();
		result.setSuccess(true);
		result.setSessionId(state.newSession(user.userId));
		result.setNewUser(state.isNewUser(user.userId));
		// every user has chat; the app's chat password is made from the salt
		result.setHasEasemob(1);
		result.setSalt("salt-" + user.userName);
		result.setUpMessage("");
		result.setUpItcodeFlag("0");
		result.setUser(Beans.user(user, state));
		return Reply.ok(result);
	}

	private static Reply failed() {
		PLoginResult result = new PLoginResult();
		result.setSuccess(false);
		return Reply.ok(result);
	}
}
