// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** A version of a group's app or ROM, offered for download. */
public class Resource {
	public long id;
	public long groupId;
	public String appName;
	public String packageName;
	public int versionCode;
	public String versionName;
	public String content;
	/** File name in the server's file map. */
	public String fileName;
	public long createTime;
}
