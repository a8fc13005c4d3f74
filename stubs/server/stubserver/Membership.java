// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** User userId is a member of group groupId. */
public class Membership {
	public long userId;
	public long groupId;

	public Membership() {
	}

	public Membership(long userId, long groupId) {
		this.userId = userId;
		this.groupId = groupId;
	}
}
