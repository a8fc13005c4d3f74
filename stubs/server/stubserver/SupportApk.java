// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * One version of an APK that the updater module's support service offers. Its bytes are the
 * served file named saveName (/staticContent); md5 and size are computed from them.
 */
public class SupportApk {
	public long id;
	public String label;
	public String packageName;
	public int versionCode;
	public String versionName;
	public String susKey;
	public String branch;
	public String timeStamp;
	public String depend;
	public String saveName;
	public String sdkVersion;
	public String excludePkgs;
	public String icon;
	public String apk_type;
	/** Device models (Build.MODEL) it is offered to; empty: every model. */
	public List<String> models = new ArrayList<String>();
	/** The channels it is in: s stable, f fans, a develop. */
	public String flags;
}
