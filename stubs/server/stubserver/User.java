// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

/** A user of the replacement server; seeded from seed.json or created by a sign-in. */
public class User {
	public long userId;
	public String userName;
	public String nickname;
	/** Plain text; the app sends its MD5 hex. */
	public String password;
	public String itcode;
	public String qqOpenId;
	public String level = "normal";
	public int taskStatus;
	/** File name in the server's file map. */
	public String avatar;
	/** Signs in to the community account (LoginActivity asks for an e-mail address). */
	public String email;
	/** 0 unknown, 1 male, 2 female (as the app's profile sends it). */
	public int sex;
}
