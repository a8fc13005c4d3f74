// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.PDataResponse;

/** A share of an award activity, which the app reports once the share went out (ShareActivity). */
class ShareRoutes {
	private final ServerState state;

	ShareRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/activity/shareActivity", this::shareActivity);
	}

	/** Notes that the user shared the activity (the app sends -1 when it kept no id: 400). */
	Reply shareActivity(Request request) {
		long activityId = request.longParam("activityId", -1);
		if (activityId < 0) {
			return Reply.status(PDataResponse.CODE_REQUEST_ERR);
		}
		state.shareActivity(request.userId(), activityId);
		return Reply.ok();
	}
}
