/*
 * A result object that holds one status string, which starts as "success", along with the IData
 * class name; getSortId always returns null.
 */
package com.lenovo.legc.protocolv3.user;

import com.lenovo.legc.protocolv3.IData;

public class PersonalInfulenceGet implements IData
{
    private static final long serialVersionUID = 1L;
    
    private String className = getClass().getName();
    
    /**
     * The field is public, so it can be changed directly as well as through the setter, and
     * neither path rejects null.
     */
    public String infulenceGetStatus = "success";
    
    public String getClassName()
    {
        return className;
    }
    
    public String getInfulenceGetStatus()
    {
        return infulenceGetStatus;
    }
    
    public void setInfulenceGetStatus(String infulenceGetStatus)
    {
        this.infulenceGetStatus = infulenceGetStatus;
    }
    
    public Number getSortId()
    {
        return null;
    }
}
