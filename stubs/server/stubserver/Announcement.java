// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** An announcement of a group, posted by its admins. */
public class Announcement {
	public long id;
	public long groupId;
	public long ownerId;
	public String title;
	public String content;
	public long createTime;
	/** The resource it offers for download (0 none). */
	public long resourceId;
}
