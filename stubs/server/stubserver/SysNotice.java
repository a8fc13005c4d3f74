// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** A system notice sent to every user. */
public class SysNotice {
	public long id;
	public long ownerId;
	public String title;
	public String content;
	public long createTime;
}
