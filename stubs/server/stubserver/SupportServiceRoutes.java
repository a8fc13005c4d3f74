// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.viberlite.network.ChangelogInfo;
import com.lenovo.viberlite.network.ChangelogInfoList;
import com.lenovo.viberlite.network.ResponseInfo;
import com.lenovo.viberlite.network.ServerAppInfo;
import com.lenovo.viberlite.network.ServerAppInfoList;
import com.lenovo.viberlite.network.ServerAppInfoListHistoryVersion;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The updater module's support service (com.lenovo.viberlite): plain JSON in the module's own
 * beans, no envelope, no session. The APKs are served by /staticContent, so preUrl + saveName is
 * their download URL.
 */
class SupportServiceRoutes {
	private final ServerState state;
	private final String basePath;

	SupportServiceRoutes(ServerState state, String basePath) {
		this.state = state;
		this.basePath = "/".equals(basePath) ? "" : basePath;
	}

	void register(Router router) {
		router.open("/support/contact/sug/apk", this::apkList);
		router.open("/support/contact/sug/log", this::changeLog);
		router.open("/support/api/superUser/isExist", this::isSuperUser);
		router.open("/up/his/list", this::historyList);
	}

	/** buildmodel, flag (s|f|a) [, sessionKey, dpi, screensize]: the APKs offered to that model in that channel. */
	Reply apkList(Request request) throws Exception {
		String model = request.param("buildmodel");
		String flag = request.param("flag");
		ServerAppInfoList list = new ServerAppInfoList();
		list.preUrl = preUrl(request);
		list.apkList = new ArrayList<ServerAppInfo>();
		for (SupportApk apk : state.supportApks()) {
			if ((apk.models.isEmpty() || apk.models.contains(model)) && flag != null && apk.flags.contains(flag)) {
				list.apkList.add(info(apk));
			}
		}
		return Reply.json(list);
	}

	/** gitPath: its commits, newest first; date is "epochSeconds zone" as git prints it. */
	Reply changeLog(Request request) {
		ChangelogInfoList reply = new ChangelogInfoList();
		reply.code = "0";
		reply.result = "0";
		reply.error = "";
		reply.loglist = new ArrayList<ChangelogInfo>();
		for (SupportChangeLog log : state.supportChangeLogs(request.param("gitPath"))) {
			ChangelogInfo info = new ChangelogInfo();
			info.id = log.id;
			info.author_name = log.author;
			info.author_email = log.email;
			info.date = log.time + " +0800";
			info.message = log.message;
			reply.loglist.add(info);
		}
		return Reply.json(reply);
	}

	/** username (an itcode): data "1" when it is a super user, else "0". */
	Reply isSuperUser(Request request) {
		ResponseInfo reply = new ResponseInfo();
		reply.ret = 0;
		reply.msg = "";
		reply.data = state.isSupportSuperUser(request.param("username")) ? "1" : "0";
		return Reply.json(reply);
	}

	/** pkg [, sessionKey, flag]: every version of that package, newest first. */
	Reply historyList(Request request) throws Exception {
		String pkg = request.param("pkg");
		List<SupportApk> versions = new ArrayList<SupportApk>();
		for (SupportApk apk : state.supportApks()) {
			if (apk.packageName.equals(pkg)) {
				versions.add(apk);
			}
		}
		Collections.sort(versions, new Comparator<SupportApk>() {
			@Override
			public int compare(SupportApk a, SupportApk b) {
				return b.versionCode - a.versionCode;
			}
		});
		ServerAppInfoListHistoryVersion reply = new ServerAppInfoListHistoryVersion();
		reply.ret = 0;
		reply.msg = "";
		reply.data = new ServerAppInfoListHistoryVersion.Data();
		reply.data.preUrl = preUrl(request);
		reply.data.apkList = new ArrayList<ServerAppInfo>();
		for (SupportApk apk : versions) {
			reply.data.apkList.add(info(apk));
		}
		return Reply.json(reply);
	}

	private String preUrl(Request request) {
		return "http://" + request.headers.getFirst("Host") + basePath + "/staticContent?type=apk&filename=";
	}

	private ServerAppInfo info(SupportApk apk) throws Exception {
		byte[] bytes = state.file(apk.saveName);
		ServerAppInfo info = new ServerAppInfo();
		info.id = apk.id;
		info.icon = apk.icon;
		info.label = apk.label;
		info.packageName = apk.packageName;
		info.versionCode = String.valueOf(apk.versionCode);
		info.versionName = apk.versionName;
		info.susKey = apk.susKey;
		info.branch = apk.branch;
		info.timeStamp = apk.timeStamp;
		info.depend = apk.depend;
		info.saveName = apk.saveName;
		info.sdkVersion = apk.sdkVersion;
		info.excludePkgs = apk.excludePkgs;
		info.apk_type = apk.apk_type;
		info.size = bytes == null ? "0" : String.valueOf(bytes.length);
		info.md5 = bytes == null ? "" : String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		return info;
	}
}
