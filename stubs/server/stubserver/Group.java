// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** A group (one per product or app). */
public class Group {
	public long id;
	public String name;
	public String packageName;
	/** File name in the server's file map. */
	public String logo;
	public long categoryId;
	public String description;
}
