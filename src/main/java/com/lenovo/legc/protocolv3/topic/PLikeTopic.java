/*
 * Holds a list of PTopic objects under a caller-set sort id as an IData item; sortId stays null
 * until setSortId is called.
 */
package com.lenovo.legc.protocolv3.topic;

import com.lenovo.legc.protocolv3.IData;

import java.util.ArrayList;
import java.util.List;

public class PLikeTopic implements IData
{
    private String className = getClass().getName();
    
    private Number sortId;
    
    private List<PTopic> pTopics = new ArrayList<PTopic>();
    
    public String getClassName()
    {
        return className;
    }
    
    public Number getSortId()
    {
        return sortId;
    }
    
    public void setSortId(Number sortId)
    {
        this.sortId = sortId;
    }
    
    public List<PTopic> getpTopics()
    {
        return pTopics;
    }
    
    public void setpTopics(List<PTopic> pTopics)
    {
        // Unlike the list setters in PDiscussion, this one accepts null, after which getpTopics
        // returns null; a non-null list is stored as given, not copied.
        this.pTopics = pTopics;
    }
    
}
