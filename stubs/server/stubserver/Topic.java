// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.login.PDeviceInfo;
import com.lenovo.legc.protocolv3.resource.PAppInfo;

import java.util.ArrayList;
import java.util.List;

/** A topic posted in a group. */
public class Topic {
	public long id;
	public long groupId;
	public long ownerId;
	public String title;
	public String content;
	public long createTime;
	/** Posted through the editor: file names in the server's file map, the award activity (-1 none), what the app sent. */
	public List<String> images = new ArrayList<String>();
	public List<String> attachments = new ArrayList<String>();
	public long activityId = -1;
	public PDeviceInfo deviceInfo;
	public PAppInfo appInfo;
}
