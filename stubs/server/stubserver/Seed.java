// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The shape of seed.json, read with Gson. */
public class Seed {
	public int latestVersionCode;
	public String defaultAvatar;
	public List<User> users = new ArrayList<User>();
	public List<Category> categories = new ArrayList<Category>();
	public List<Group> groups = new ArrayList<Group>();
	public List<Membership> memberships = new ArrayList<Membership>();
	public List<Topic> topics = new ArrayList<Topic>();
	public List<Comment> comments = new ArrayList<Comment>();
	public List<Announcement> announcements = new ArrayList<Announcement>();
	/** File name served by /staticContent → class path resource holding its bytes. */
	public Map<String, String> files = new LinkedHashMap<String, String>();
	/** The updater module's support service: the APKs it offers, change logs, super users (itcodes). */
	public List<SupportApk> supportApks = new ArrayList<SupportApk>();
	public List<SupportChangeLog> supportChangeLogs = new ArrayList<SupportChangeLog>();
	public List<String> supportSuperUsers = new ArrayList<String>();
	/** The profile forms filled in. */
	public List<Profile> profiles = new ArrayList<Profile>();
	/** userId is an admin of groupId. */
	public List<Membership> admins = new ArrayList<Membership>();
	public List<GroupTag> groupTags = new ArrayList<GroupTag>();
	public List<Resource> resources = new ArrayList<Resource>();
	public List<SysNotice> sysNotices = new ArrayList<SysNotice>();
	/** Award activities with their lotteries, and recruits. */
	public List<AwardActivity> awardActivities = new ArrayList<AwardActivity>();
	public List<Recruit> recruits = new ArrayList<Recruit>();
}
