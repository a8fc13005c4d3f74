// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** A user who won a prize in an activity's lottery. */
public class Winner {
	public long id;
	public long activityId;
	public long userId;
	public long time;
}
