// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/**
 * An award activity of a group, with its lottery: each user has chancesPerUser draws (sharing the
 * activity gives one more, once); the draws on the activity are counted, and every winEvery-th
 * draw wins one of the prizes left.
 */
public class AwardActivity {
	public long id;
	public long groupId;
	public long ownerId;
	public String title;
	/** The page /hunter/activity/getActivityPage shows (HTML). */
	public String content;
	/** The cover's file name (/staticContent serves it), "" for none. */
	public String cover = "";
	public long createTime;
	public long beginDate;
	public long endDate;
	public int activeLevel;
	public boolean close;
	/** The app offered with the activity (a resource id), 0 none. */
	public long resourceId;
	public int chancesPerUser;
	public int winEvery;
	/** The prizes left; a win takes one. */
	public int prizes;
	/** The draws made so far on the activity. */
	public int draws;
}
