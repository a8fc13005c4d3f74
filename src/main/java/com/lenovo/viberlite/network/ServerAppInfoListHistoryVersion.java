/*
 * Shape of the history-list JSON reply: status and message around a data object holding preUrl and
 * apkList.
 */
package com.lenovo.viberlite.network;

import java.util.ArrayList;

public class ServerAppInfoListHistoryVersion {

    public int ret;
    public String msg;
    public Data data;
    
    public static class Data{
    	public String preUrl;
        public ArrayList<ServerAppInfo> apkList;
    }
}
