// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import java.util.ArrayList;
import java.util.List;

/** A chat group the app made in the chat service and told the server of: its members by user id. */
public class ChatGroup {
	public String groupId;
	public long ownerId;
	public List<Long> members = new ArrayList<Long>();
}
