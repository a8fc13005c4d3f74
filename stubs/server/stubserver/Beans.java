// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;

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
}
