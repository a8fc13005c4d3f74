// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** A tag of a group, which the group's admins put on its topics. */
public class GroupTag {
	public long id;
	public long groupId;
	public String name;
}
