/*
 * An IData object with no payload beyond its runtime class name; getSortId always returns 0, boxed
 * as an Integer.
 */
package com.lenovo.legc.protocolv3.topic;

import com.lenovo.legc.protocolv3.IData;

public class TopicInexistence implements IData
{
    private static final long serialVersionUID = 1L;
    
    private String className = getClass().getName();
    
    public String getClassName()
    {
        return className;
    }
    
    public Number getSortId()
    {
        return 0;
    }
    
}
