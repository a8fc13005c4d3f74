/*
 * Flattened list reply: preUrl is the shared prefix that is joined to each entry's saveName.
 */
package com.lenovo.viberlite.network;

import java.util.ArrayList;

public class ServerAppInfoList {

    public String preUrl;
    public ArrayList<ServerAppInfo> apkList;
}
