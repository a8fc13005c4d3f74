// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** A commit in the change log of a git path, as the support service keeps it. */
public class SupportChangeLog {
	public String gitPath;
	public String id;
	public String author;
	public String email;
	public String message;
	/** Seeded as hours before the server started; the commit time then follows from it. */
	public int hoursAgo;
	/** Commit time, epoch seconds. */
	public long time;
}
