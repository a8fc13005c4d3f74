// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** User fromId asked toId to be friends; accepted once toId said yes. */
public class FriendRequest {
	public long id;
	public long fromId;
	public long toId;
	public long time;
	public boolean accepted;
}
