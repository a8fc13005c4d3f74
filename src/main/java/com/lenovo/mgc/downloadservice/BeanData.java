/*
 * Plain public-field record of one download: app identity, local file, bytes received and status.
 */
package com.lenovo.mgc.downloadservice;

public class BeanData {
	public long id;
	public long resourceId;
	public String appName;
	public String packageName;
	public int versionCode;
	public String versionName;
	
	public String filePathAndName = "";
	public long downloadLen;
	public int status;
}
