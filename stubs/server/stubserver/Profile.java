// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** What a user's page shows beside the User fields: the profile form, the background, the scores. */
public class Profile {
	public long userId;
	public String userDesc;
	public int age;
	public String province;
	public String city;
	public String industry;
	public String phoneModel;
	public String realName;
	public String commonQq;
	public String phoneNum;
	public String simOperators;
	public String simOthers;
	/** File name in the server's file map; null while the user has none. */
	public String backgroundAvatar;
	public long totalInfluence;
	public long currentLevelMaxInfluence;
	public long reputation;
	/** The level the user last rose to, until the app clears the level-up message; null when none. */
	public String levelUpMsg;
}
