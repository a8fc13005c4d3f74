// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** A group category. */
public class Category {
	public long id;
	public String name;
	/** File name in the server's file map. */
	public String logo;
	public String description;
}
