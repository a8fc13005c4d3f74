// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** A topic posted in a group. */
public class Topic {
	public long id;
	public long groupId;
	public long ownerId;
	public String title;
	public String content;
	public long createTime;
}
