// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** For userId: otherId became a friend (add) or stopped being one; kept until userId's app fetches it. */
public class FriendChange {
	public long userId;
	public long otherId;
	public boolean add;

	public FriendChange(long userId, long otherId, boolean add) {
		this.userId = userId;
		this.otherId = otherId;
		this.add = add;
	}
}
