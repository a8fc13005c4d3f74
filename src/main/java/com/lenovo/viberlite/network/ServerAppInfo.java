/*
 * ApkInfr entry extended with its full download url and fields for local download state.
 */
package com.lenovo.viberlite.network;

import java.io.File;

public class ServerAppInfo extends ApkInfr {

	
	public File filePath;  
	public int downloadProgress;
	public int downloadStatus;
   
    public String apk_type;
	public String url;
	public boolean isDowloadManager;
	
	public boolean notShowDownBtn;
	
}
