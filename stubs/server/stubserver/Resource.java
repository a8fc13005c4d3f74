// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** A released version of a group's app or ROM (a resource), offered for download, with its notes. */
public class Resource {
	public long id;
	public long groupId;
	public long ownerId;
	public String appName;
	public String packageName;
	public int versionCode;
	public String versionName;
	/** The release notes (HTML), shown by /hunter/resource/getResourcePage. */
	public String content;
	/** File name in the server's file map. */
	public String fileName;
	/** File name in the server's file map. */
	public String icon;
	public long createTime;
}
