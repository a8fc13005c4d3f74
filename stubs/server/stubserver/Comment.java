// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** A comment on a topic. */
public class Comment {
	public long id;
	public long topicId;
	public long ownerId;
	public String content;
	public long createTime;
}
