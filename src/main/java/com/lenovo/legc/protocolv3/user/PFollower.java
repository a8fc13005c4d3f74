/*
 * Pairs a PUser with an int relationship status as an IData item. Status starts at 0, which
 * matches none of the constants 1 to 5 until setStatus is called.
 */
package com.lenovo.legc.protocolv3.user;

import com.lenovo.legc.protocolv3.IData;

public class PFollower implements IData
{
    private String className = getClass().getName();
    
    private PUser follower;
    
    public static final int FOLLOW = 1;
    
    public static final int UNFOLLOW = 2;
    
    public static final int FRIEND = 3;
    
    public static final int SELF = 4;
    
    public static final int FOLLOWER = 5;
    
    private int status = 0;
    
    public String getClassName()
    {
        return className;
    }
    
    /**
     * Unlike the other classes here, this lets the stored class name be overwritten, so
     * getClassName may stop matching the runtime class.
     */
    public void setClassName(String className)
    {
        this.className = className;
    }
    
    /**
     * This always returns null rather than a number.
     */
    public Number getSortId()
    {
        return null;
    }
    
    public PUser getFollower()
    {
        return follower;
    }
    
    public void setFollower(PUser follower)
    {
        this.follower = follower;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }
}
