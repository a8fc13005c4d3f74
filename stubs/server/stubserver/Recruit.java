// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import java.util.ArrayList;
import java.util.List;

/** A recruitment for a device trial in a group; users send one application each while it is open. */
public class Recruit {
	public long id;
	public long groupId;
	public long ownerId;
	public String title;
	/** The page /hunter/recruit/getRecruitPage shows (HTML). */
	public String content;
	public String coverUrl = "";
	public long createTime;
	public boolean close;
	/** Up to four questions the applicants answer. */
	public List<String> questions = new ArrayList<String>();
}
