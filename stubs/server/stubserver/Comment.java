// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import java.util.ArrayList;
import java.util.List;

/** A comment on a topic. */
public class Comment {
	public long id;
	public long topicId;
	public long ownerId;
	public String content;
	public long createTime;
	/** What topicId names: a refType key of the app (null = a topic); ids are unique over all tables. */
	public String refType;
	/** The user answered (0 none) and the pictures (file names in the server's file map). */
	public long replyToId;
	public List<String> images = new ArrayList<String>();
}
