// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.user.PFriendChange;
import com.lenovo.legc.protocolv4.user.PNewFriendsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends: the list, the changes an app has not fetched yet, a chat account's user, and the
 * requests (send, list, accept, reject) and deleting a friend. The userId parameter names the
 * other user.
 */
class FriendRoutes {
	private final ServerState state;

	FriendRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/timeline/getFriends", this::friends);
		router.add("/hunter/profile/getFriendsChange", this::friendsChange);
		router.add("/hunter/profile/getUserForEasemob", this::userForChat);
		router.add("/hunter/profile/getNewFriendsInfo", this::newFriendsInfo);
		router.add("/hunter/profile/getFriendsRequest", this::friendsRequests);
		router.add("/hunter/profile/sendFriendRequest", this::sendRequest);
		router.add("/hunter/profile/acceptFriendRequest", this::acceptRequest);
		router.add("/hunter/profile/deleteFriendRequest", this::deleteRequest);
		router.add("/hunter/profile/deleteFriends", this::deleteFriend);
	}

	/** The requests made to userId that are not answered yet, newest first. */
	static List<FriendRequest> pendingRequestsTo(ServerState state, long userId) {
		List<FriendRequest> pending = new ArrayList<FriendRequest>();
		for (FriendRequest r : state.friendRequestsTo(userId)) {
			if (!r.accepted) {
				pending.add(r);
			}
		}
		return pending;
	}

	/** userId (0 or absent: the session's user): that user's friends. */
	Reply friends(Request request) {
		long userId = request.longParam("userId", 0) > 0 ? request.longParam("userId", 0) : request.userId();
		List<PUser> items = new ArrayList<PUser>();
		synchronized (state) {
			for (User friend : state.friendsOf(userId)) {
				items.add(Beans.user(friend, state));
			}
		}
		return Reply.data(PDataResponse.CODE_OK, items);
	}

	/** The friends the session's user gained or lost since the last call. */
	Reply friendsChange(Request request) {
		List<PFriendChange> items = new ArrayList<PFriendChange>();
		synchronized (state) {
			for (FriendChange change : state.takeFriendChanges(request.userId())) {
				User other = state.user(change.otherId);
				if (other != null) {
					PFriendChange p = new PFriendChange();
					p.setAdd(change.add);
					p.setpUser(Beans.user(other, state));
					items.add(p);
				}
			}
		}
		return Reply.data(PDataResponse.CODE_OK, items);
	}

	/** userName: a chat account (the MD5 hex of a user name, as the app makes it) or a user name; its user. */
	Reply userForChat(Request request) {
		String name = request.param("userName", "");
		synchronized (state) {
			for (User user : state.users()) {
				if (user.userName != null
						&& (user.userName.equals(name) || ServerState.md5Hex(user.userName).equalsIgnoreCase(name))) {
					return Reply.ok(Beans.user(user, state));
				}
			}
		}
		return Reply.ok();
	}

	/** How many requests wait for the session's user, and who made the newest. */
	Reply newFriendsInfo(Request request) {
		PNewFriendsInfo info = new PNewFriendsInfo();
		synchronized (state) {
			List<FriendRequest> pending = pendingRequestsTo(state, request.userId());
			info.setNewFriendsCount(pending.size());
			if (!pending.isEmpty()) {
				info.setUser(Beans.user(state.user(pending.get(0).fromId), state));
			}
		}
		return Reply.ok(info);
	}

	/** The requests made to the session's user, newest first; an accepted one has followStatus 2. */
	Reply friendsRequests(Request request) {
		List<PUser> items = new ArrayList<PUser>();
		synchronized (state) {
			for (FriendRequest r : state.friendRequestsTo(request.userId())) {
				PUser from = Beans.user(state.user(r.fromId), state);
				from.setFollowStatus(r.accepted ? 2 : 1);
				from.setSortId(r.id);
				items.add(from);
			}
		}
		return Reply.data(PDataResponse.CODE_OK, items);
	}

	/**
	 * userId: the session's user asks userId. Asking a friend, or again, changes nothing; asking
	 * someone who has asked first makes the two friends.
	 */
	Reply sendRequest(Request request) {
		synchronized (state) {
			User to = state.user(request.longParam("userId", 0));
			long fromId = request.userId();
			if (to == null || to.userId == fromId) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			if (!state.areFriends(fromId, to.userId)) {
				FriendRequest theirs = state.friendRequest(to.userId, fromId);
				if (theirs != null && !theirs.accepted) {
					theirs.accepted = true;
					state.befriend(fromId, to.userId);
				} else if (state.friendRequest(fromId, to.userId) == null) {
					state.addFriendRequest(fromId, to.userId);
				}
			}
			return Reply.ok();
		}
	}

	/** userId: the session's user accepts userId's request; the two are friends. Answers the new friend. */
	Reply acceptRequest(Request request) {
		synchronized (state) {
			FriendRequest r = state.friendRequest(request.longParam("userId", 0), request.userId());
			if (r == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			r.accepted = true;
			state.befriend(r.fromId, r.toId);
			return Reply.ok(Beans.user(state.user(r.fromId), state));
		}
	}

	/** userId: the session's user turns down (or clears) userId's request. */
	Reply deleteRequest(Request request) {
		synchronized (state) {
			FriendRequest r = state.friendRequest(request.longParam("userId", 0), request.userId());
			if (r == null) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			state.removeFriendRequest(r);
			return Reply.ok();
		}
	}

	/** userId: the session's user and userId are friends no more; their old requests go too. */
	Reply deleteFriend(Request request) {
		synchronized (state) {
			long otherId = request.longParam("userId", 0);
			if (!state.unfriend(request.userId(), otherId)) {
				return Reply.status(PDataResponse.CODE_REQUEST_ERR);
			}
			FriendRequest mine = state.friendRequest(request.userId(), otherId);
			FriendRequest theirs = state.friendRequest(otherId, request.userId());
			if (mine != null) {
				state.removeFriendRequest(mine);
			}
			if (theirs != null) {
				state.removeFriendRequest(theirs);
			}
			return Reply.ok();
		}
	}
}
