/*
 * Holds request parameter key names as constants; the value of SETTOTOP is "toTopItem", not its
 * field name.
 */
package com.lenovo.legc.protocolv4;

public class HunterProtocolParam
{

    // hunter 公共参数
    // ////////////////////////////////////////////
    public static final String RESOURCE_ID = "resourceId";
    
    public static final String GROUP_ID = "groupId";
    
    public static final String SETTOTOP = "toTopItem";
}
