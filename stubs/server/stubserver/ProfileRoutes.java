// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv4.user.PUserHomeProfile;

import java.util.List;

/** The user's own profile: nickname, sex and avatar. */
class ProfileRoutes {
	private final ServerState state;

	ProfileRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/profile/editUserProfile", this::editUserProfile);
	}

	/**
	 * Multipart: "json" = PUserHomeProfile, optional "image" = the new avatar. Changes the session's
	 * user (a blank nickname keeps the old one) and answers the saved profile.
	 */
	Reply editUserProfile(Request request) throws Exception {
		String json = request.param("json");
		IData data = json == null ? null : DataHelper.fromData(json);
		if (!(data instanceof PUserHomeProfile)) {
			return Reply.status(PDataResponse.CODE_PROTOCOL_INVALID);
		}
		PUserHomeProfile profile = (PUserHomeProfile) data;
		synchronized (state) {
			User user = state.user(request.userId());
			if (profile.getNickname() != null && profile.getNickname().trim().length() > 0) {
				user.nickname = profile.getNickname().trim();
			}
			user.sex = profile.getSex();
			List<Request.FilePart> images = request.files("image");
			if (!images.isEmpty()) {
				String fileName = "avatar_" + user.userId + "_" + state.newId() + ".png";
				state.putFile(fileName, images.get(0).bytes);
				user.avatar = fileName;
			}
			PUserHomeProfile saved = new PUserHomeProfile();
			saved.setUserId(user.userId);
			saved.setNickname(user.nickname);
			saved.setSex(user.sex);
			saved.setLevel(user.level);
			saved.setAvatar(new PImage(user.avatar != null ? user.avatar : state.defaultAvatar()));
			return Reply.ok(saved);
		}
	}
}
