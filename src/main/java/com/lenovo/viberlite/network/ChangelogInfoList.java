/*
 * Change-log reply: the inherited status fields plus the parsed entries in loglist.
 */
package com.lenovo.viberlite.network;

import java.util.ArrayList;

public class ChangelogInfoList extends BaseReponce {
    public ArrayList<ChangelogInfo> loglist;
}
