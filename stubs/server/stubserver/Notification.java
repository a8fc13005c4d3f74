// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** A notification to one user about his topic (the notification centre's "my" list). */
public class Notification {
	public long id;
	public long userId;
	public String notifyKey;
	/** Who caused it, the topic and the comment it is about. */
	public long fromUserId;
	public long topicId;
	public long commentId;
	public String content;
	public long createTime;
}
