/*
 * Names the set-to-top items and the request parameter that carries one; the item strings match
 * what PHomeMessage.getSetToTopKey returns for non-group types.
 */
package com.lenovo.legc.protocolv4.home;

public class PSetToTopParam {


    public final static String ITEM_SYS_NOTIFICATION = "sysnotification";
    
    public final static String ITEM_MY_NOTIFICATION = "mynotification";
    // ITEM为resource
    public final static String ITEM_RESOURCE = "resource";
    
    public final static String ITEM_GROUP_ASSISTANT = "groupassistant";
    // 通讯数据参数
    public final static String PARAM_SETTOTOP = "toTopItem";
}
